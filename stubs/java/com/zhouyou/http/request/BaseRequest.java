// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: what GET, POST and download
// requests share; sends with EasyHttp's OkHttp client.
package com.zhouyou.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.utils.HttpLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An absolute url is used as it is; a relative one resolves against baseUrl (EasyHttp's base URL
 * unless a subclass changes it). A reply is read as the envelope (ApiResult or the class a proxy
 * names): isOk() gives its data, else an ApiException with its code and message. A String data
 * type gets the raw reply text.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Gson GSON = new Gson();

    protected String url;
    protected String baseUrl;
    protected HttpUrl httpUrl;
    protected HttpHeaders headers = new HttpHeaders();
    protected HttpParams params = new HttpParams();
    protected boolean accessToken;
    protected boolean timeStamp;

    public BaseRequest(String url) {
        this.url = url;
        this.baseUrl = EasyHttp.getInstance().getBaseUrl();
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            httpUrl = HttpUrl.parse(url);
            if (baseUrl == null && httpUrl != null) {
                baseUrl = httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + "/";
            }
        }
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(Map<String, String> params) {
        this.params.put(params);
        return self();
    }

    /** Kept as set; the app has no token store this stand-in could add a token from. */
    public R accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return self();
    }

    /** Adds a "timeStamp" parameter (milliseconds) when sent. */
    public R timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return self();
    }

    /**
     * The request's method and body for the resolved url and the merged parameters: a GET with the
     * parameters in the query, unless a subclass sends them otherwise.
     */
    protected Request.Builder newRequest(HttpUrl url, HttpParams params) throws IOException {
        HttpUrl.Builder withQuery = url.newBuilder();
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            withQuery.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(withQuery.build()).get();
    }

    /** Builds the OkHttp request: common headers and parameters, then this request's own. */
    protected Request buildRequest() throws Exception {
        HttpUrl target = httpUrl;
        if (target == null) {
            HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
            target = base == null ? HttpUrl.parse(String.valueOf(url)) : base.resolve(String.valueOf(url));
        }
        if (target == null) {
            throw new ApiException("bad url: " + url + " (base " + baseUrl + ")", ApiException.UNKNOWN);
        }
        HttpParams allParams = new HttpParams();
        allParams.put(EasyHttp.getInstance().getCommonParams());
        allParams.put(params);
        if (timeStamp) {
            allParams.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
        Request.Builder builder = newRequest(target, allParams);
        HttpHeaders allHeaders = new HttpHeaders();
        allHeaders.put(EasyHttp.getInstance().getCommonHeaders());
        allHeaders.put(headers);
        for (Map.Entry<String, String> header : allHeaders.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    /** Sends the request on the io scheduler and emits the reply text; retries network failures. */
    protected Observable<String> send() {
        return Observable.fromCallable(() -> {
            Request request = buildRequest();
            HttpLog.d(request.method() + " " + request.url());
            try (Response response = EasyHttp.getInstance().getOkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                if (!response.isSuccessful()) {
                    throw new ApiException("HTTP " + response.code() + " " + response.message(), response.code());
                }
                return text;
            }
        }).retryWhen(errors -> {
            AtomicInteger attempt = new AtomicInteger();
            EasyHttp config = EasyHttp.getInstance();
            return errors.flatMap(e -> {
                int n = attempt.incrementAndGet();
                if (!(e instanceof IOException) || n > config.getRetryCount()) {
                    return Observable.error(e);
                }
                long delay = config.getRetryDelay() + (long) (n - 1) * config.getRetryIncreaseDelay();
                HttpLog.i("retry " + n + " in " + delay + " ms after " + e);
                return Observable.timer(delay, TimeUnit.MILLISECONDS);
            });
        }).subscribeOn(Schedulers.io());
    }

    /** Reads a reply: the raw text for String, else the envelope's data (null when it has none). */
    @SuppressWarnings("unchecked")
    static <T> T parse(String text, Class<?> resultClass, Type dataType) throws ApiException {
        if (dataType == String.class) {
            return (T) text;
        }
        ApiResult<T> result;
        try {
            result = GSON.fromJson(text, TypeToken.getParameterized(resultClass, dataType).getType());
        } catch (JsonParseException e) {
            throw new ApiException(e, ApiException.PARSE_ERROR);
        }
        if (result == null) {
            throw new ApiException("empty reply", ApiException.PARSE_ERROR);
        }
        if (!result.isOk()) {
            throw new ApiException(result.getMsg(), result.getCode());
        }
        return result.getData();
    }

    public <T> Observable<T> execute(Type type) {
        return execute(new CallClazzProxy<ApiResult<T>, T>(type) {
        });
    }

    public <T> Observable<T> execute(Class<T> clazz) {
        return execute(new CallClazzProxy<ApiResult<T>, T>(clazz) {
        });
    }

    /** Emits the reply's data (nothing when it has none); errors are ApiExceptions. */
    public <T> Observable<T> execute(CallClazzProxy<? extends ApiResult<T>, T> proxy) {
        final Class<?> resultClass = proxy.getResultClass();
        final Type dataType = proxy.getDataType();
        return send().flatMap(text -> {
            T data = parse(text, resultClass, dataType);
            return data == null ? Observable.<T>empty() : Observable.just(data);
        }).onErrorResumeNext((Throwable e) -> Observable.error(ApiException.handleException(e)));
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        return execute(new CallBackProxy<ApiResult<T>, T>(callBack) {
        });
    }

    /** Runs the callback on the main thread (see CallBack). */
    public <T> Disposable execute(CallBackProxy<? extends ApiResult<T>, T> proxy) {
        final CallBack<T> callBack = proxy.getCallBack();
        final Class<?> resultClass = proxy.getResultClass();
        final Type dataType = proxy.getDataType();
        if (callBack != null) {
            callBack.onStart();
        }
        return send()
                .map(text -> new Holder<T>(BaseRequest.<T>parse(text, resultClass, dataType)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    if (callBack != null) {
                        callBack.onSuccess(holder.data);
                        callBack.onCompleted();
                    }
                }, e -> {
                    HttpLog.e("request failed: " + e);
                    if (callBack != null) {
                        callBack.onError(ApiException.handleException(e));
                    }
                });
    }

    /** Carries a possibly null result through Rx, which allows no null items. */
    private static final class Holder<T> {
        final T data;

        Holder(T data) {
            this.data = data;
        }
    }
}
