/*
 * Wraps another request body, passing through its media type and length, and while it writes,
 * reports the running byte count and the delegate's length to an optional callback.
 */
package com.valnovik.xhttp.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports the bytes written so far to an UploadCallback.
 */
public class UploadRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final UploadCallback callback;

    public UploadRequestBody(RequestBody delegate, UploadCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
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
        // The length is read once before writing; OkHttp gives -1 when it is unknown, and that
        // value reaches every progress call.
        final long max = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (callback != null) {
                    callback.onProgress(written, max);
                }
            }
        });
        delegate.writeTo(counting);
        // Flushing pushes bytes still held in the wrapping buffer through the counting sink, so
        // none go unreported.
        counting.flush();
    }
}
