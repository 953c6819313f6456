// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: a GET request; parameters go in
// the query.
package com.zhouyou.http.request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }
}
