// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: a POST request with a JSON body,
// a multipart body (when it has files) or a form.
package com.zhouyou.http.request;

import com.zhouyou.http.body.UIProgressResponseCallBack;
import com.zhouyou.http.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected String json;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends this JSON as the body; parameters then go in the query. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /** A file part; its upload progress goes to callBack. */
    public PostRequest params(String key, File file, String fileName, UIProgressResponseCallBack callBack) {
        params.put(key, file, fileName, callBack);
        return this;
    }

    @Override
    protected Request.Builder newRequest(HttpUrl url, HttpParams params) throws IOException {
        RequestBody body;
        if (json != null) {
            HttpUrl.Builder withQuery = url.newBuilder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                withQuery.addQueryParameter(param.getKey(), param.getValue());
            }
            url = withQuery.build();
            body = RequestBody.create(JSON, json);
        } else if (!params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, HttpParams.FileWrapper> part : params.fileParamsMap.entrySet()) {
                HttpParams.FileWrapper wrapper = part.getValue();
                if (!wrapper.file.isFile()) {
                    throw new IOException("no such file: " + wrapper.file);
                }
                String type = URLConnection.guessContentTypeFromName(wrapper.fileName);
                RequestBody fileBody = RequestBody.create(
                        MediaType.parse(type != null ? type : "application/octet-stream"), wrapper.file);
                if (wrapper.responseCallBack != null) {
                    fileBody = new ProgressBody(fileBody, wrapper.responseCallBack);
                }
                multipart.addFormDataPart(part.getKey(), wrapper.fileName, fileBody);
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        return new Request.Builder().url(url).post(body);
    }

    /** Reports the bytes of one part as they are written (each whole percent, and the end). */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final UIProgressResponseCallBack callBack;

        ProgressBody(RequestBody delegate, UIProgressResponseCallBack callBack) {
            this.delegate = delegate;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private long lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    boolean done = written == total;
                    long percent = total > 0 ? written * 100 / total : -1;
                    if (done || percent != lastPercent) {
                        lastPercent = percent;
                        callBack.onResponseProgress(written, total, done);
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
