/*
 * Sends files and form fields as one multipart POST and reports progress as a cold RxJava
 * Observable. Nothing runs until subscription, and then the request executes synchronously on the
 * subscribing thread. The Builder gathers the URL, an optional id, string fields, UploadFile
 * entries and a client, and upload() passes it to the constructor. The UploadRequestBody callback
 * emits the shared UploadInfo with progress and max. After a 200 reply, one last emission carries
 * the response text before onComplete, and exceptions or a non-200 status reach subscribers as
 * onError.
 */
package com.valnovik.xhttp;

import com.valnovik.xhttp.request.UploadCallback;
import com.valnovik.xhttp.request.UploadFile;
import com.valnovik.xhttp.request.UploadRequestBody;
import com.valnovik.xhttp.response.UploadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class Uploader {

    /**
     * Shared fallback client built with OkHttpBuilder defaults, used when the builder sets none.
     */
    private final static OkHttpClient defaultClient = new OkHttpBuilder()
            .build();

    private final String id;
    private final String remoteUrl;
    private final List<UploadFile> fileList;
    private final Map<String, String> params;
    private OkHttpClient client;

    /**
     * The builder's map and list are taken by reference, so entries added to the builder before
     * subscription still end up in the request.
     */
    public Uploader(Builder builder) {
        this.id = builder.id;
        this.remoteUrl = builder.remoteUrl;
        this.fileList = builder.fileList;
        this.params = builder.params;
        if (builder.client == null) {
            this.client = defaultClient;
        } else {
            this.client = builder.client;
        }
    }

    public Observable<UploadInfo> upload() {
        return Observable.create(new ObservableOnSubscribe<UploadInfo>() {
            @Override
            public void subscribe(ObservableEmitter<UploadInfo> emitter) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // Plain fields are added before the file parts in the form.
                for (Map.Entry<String, String> entity: params.entrySet()) {
                    builder.addFormDataPart(entity.getKey(), entity.getValue());
                }
                for (UploadFile uploadFile: fileList) {
                    // An explicit filename wins; otherwise the file's own name is used, e.g. null
                    // with file /tmp/a.png gives "a.png".
                    String filename = uploadFile.filename == null ? uploadFile.file.getName() : uploadFile.filename;
                    RequestBody requestBody = RequestBody.create(uploadFile.mediaType, uploadFile.file);
                    builder.addFormDataPart(uploadFile.name, filename, requestBody);
                }
                UploadInfo uploadInfo = new UploadInfo();
                uploadInfo.id = id;
                // The callback copies each progress and max pair into the one UploadInfo and emits
                // it, so subscribers receive the same object repeatedly.
                UploadRequestBody requestBody = new UploadRequestBody(builder.build(), new UploadCallback() {
                    @Override
                    public void onProgress(long progress, long max) {
                        uploadInfo.max = max;
                        uploadInfo.progress = progress;
                        emitter.onNext(uploadInfo);
                    }
                });
                Request request = new Request.Builder()
                        .url(remoteUrl)
                        .post(requestBody)
                        .build();
                Response response = client.newCall(request).execute();
                // Only status 200 counts as success, and the response is closed before the error
                // is thrown.
                if (response.code() != 200) {
                    response.close();
                    throw new Exception(response.message());
                }
                String body = null;
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // string() reads the whole reply into memory. A missing body leaves body null
                    // in the final emission.
                    body = responseBody.string();
                    responseBody.close();
                }
                uploadInfo.body = body;
                // The final emission keeps the last progress values and adds the response text.
                emitter.onNext(uploadInfo);
                emitter.onComplete();

            }
        });
    }

    public static class Builder {
        private String id;
        private final String remoteUrl;
        private final Map<String, String> params = new HashMap<>();
        private final List<UploadFile> fileList = new ArrayList<>();
        private OkHttpClient client;

        public Builder(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }
        public Builder addFile(UploadFile uploadFile) {
            this.fileList.add(uploadFile);
            return this;
        }

        public Builder addFiles(List<UploadFile> fileList) {
            // A null list throws NullPointerException at size(), and an empty one changes nothing.
            if(fileList.size() > 0) {
                this.fileList.addAll(fileList);
            }
            return this;
        }

        public Builder addParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            // A null map throws NullPointerException at size(). Existing keys are overwritten by
            // putAll.
            if (params.size() > 0) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Observable<UploadInfo> upload() {
            return new Uploader(this).upload();
        }
    }
}
