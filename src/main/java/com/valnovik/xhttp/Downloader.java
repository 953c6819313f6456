/*
 * Streams one remote file to a local path as a cold RxJava Observable. Nothing runs until
 * subscription, and then the request executes synchronously on the subscribing thread. The Builder
 * collects the URLs, an optional id, the HTTP method, JSON parameters and a client, and its
 * download() builds a Downloader and returns the Observable. Each chunk written emits the same
 * DownloadInfo with updated progress, and onComplete follows. Any exception thrown in subscribe,
 * such as a bad path or a non-200 status, reaches subscribers as onError.
 */
package com.valnovik.xhttp;

import com.google.gson.Gson;
import com.valnovik.xhttp.response.DownloadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class Downloader {

    /**
     * Used when the builder supplies no client; it is built once with OkHttpBuilder's defaults and
     * shared by all instances.
     */
    private final static OkHttpClient defaultClient = new OkHttpBuilder()
            .build();

    private final String id;
    private final String remoteUrl;
    private final String localUrl;
    private final String method;
    private final Map<String, Object> params;
    private final OkHttpClient client;

    /**
     * A missing method falls back to GET and a missing client to defaultClient. params stays null
     * unless addParam was called.
     */
    private Downloader(Builder builder) {
        this.id = builder.id;
        this.localUrl = builder.localUrl;
        this.remoteUrl = builder.remoteUrl;
        if (builder.method != null) {
            this.method = builder.method;
        } else {
            this.method = "GET";
        }
        this.params = builder.params;
        if (builder.client != null) {
            this.client = builder.client;
        } else {
            this.client = defaultClient;
        }
    }

    public Observable<DownloadInfo> download() {
        return Observable.create(new ObservableOnSubscribe<DownloadInfo>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadInfo> emitter) throws Exception {
                if (remoteUrl == null || remoteUrl.isEmpty()) {
                    throw new Exception("文件远程地址错误");
                }
                if (localUrl == null || localUrl.isEmpty()) {
                    throw new Exception("文件本地地址错误");
                }
                File file = new File(localUrl);
                File fileDir = file.getParentFile();
                // A bare name such as "a.zip" has no parent directory, so it is rejected here.
                if (fileDir == null) {
                    throw new Exception("创建本地文件夹失败");
                }
                if (!fileDir.exists()) {
                    if (!fileDir.mkdirs()) {
                        throw new Exception("创建本地文件夹失败");
                    }
                }

                RequestBody requestBody = null;
                // A body is sent only when parameters were added, as the params map serialized to
                // JSON, e.g. {"k":"v"}.
                if(params != null) {
                    MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
                    Gson gson = new Gson();
                    requestBody = RequestBody.create(mediaType, gson.toJson(params));
                }
                Request request = new Request.Builder()
                        .url(remoteUrl)
                        .method(method, requestBody)
                        .build();
                Response response = client.newCall(request).execute();
                // Only exactly 200 counts as success, so other 2xx codes such as 206 also end in
                // an error.
                if(response.code() != 200) {
                    response.close();
                    throw new Exception(response.message());
                }
                ResponseBody body = response.body();
                if(body == null) {
                    throw new Exception("文件不存在");
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    is = body.byteStream();
                    // contentLength is -1 when the server sends no length, so max can be -1 while
                    // progress still grows.
                    long total = body.contentLength();
                    long sum = 0;
                    DownloadInfo info = new DownloadInfo();
                    info.id = id;
                    info.remoteUrl = remoteUrl;
                    info.localUrl = localUrl;
                    info.max = total;
                    fos = new FileOutputStream(file);
                    // A read may return fewer than 2048 bytes. For example, reads of 2048, 2048
                    // and 904 give progress 2048, 4096 and 5000 for a 5000-byte file.
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        info.progress = sum;
                        // The same info object is mutated and re-emitted, so a subscriber that
                        // keeps a reference sees later values.
                        emitter.onNext(info);
                    }
                    fos.flush();
                    emitter.onComplete();
                } finally {
                    // Both streams are closed whether the copy finishes or throws.
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        });
    }

    public static class Builder {
        private String id;
        private final String remoteUrl;
        private final String localUrl;
        private String method;
        private Map<String, Object> params;
        private OkHttpClient client;

        public Builder(String remoteUrl, String localUrl) {
            this.remoteUrl = remoteUrl;
            this.localUrl = localUrl;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        /**
         * The map is created lazily, so the request carries a body only after at least one call.
         */
        public Builder addParam(String key, String value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, value);
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * Builds the Downloader and returns its Observable; the transfer still waits for
         * subscription.
         */
        public Observable<DownloadInfo> download() {
            return new Downloader(this).download();
        }
    }

}
