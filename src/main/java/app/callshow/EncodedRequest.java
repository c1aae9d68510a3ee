/*
 * Turns a subclass's content type, length and writer into an OkHttp POST body. configRequest first
 * lets NetworkRequest configure the builder, then attaches an anonymous RequestBody. Every call on
 * that body is forwarded to the subclass, so the bytes are produced only when OkHttp writes the
 * request.
 */
package app.callshow;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A POST whose body the subclass writes, with its content type and length.
 */
public abstract class EncodedRequest extends NetworkRequest {

    public abstract MediaType contentType();

    /**
     * Under OkHttp's RequestBody contract, -1 means the length is unknown.
     */
    public abstract long contentLength();

    public abstract void writeTo(BufferedSink sink) throws IOException;

    /**
     * The kind of body; JsonBodyRequest says 1 (JSON text).
     */
    protected abstract long getRequestFlag();

    @Override
    public void configRequest(Request.Builder requestBuilder) {
        super.configRequest(requestBuilder);
        // The body keeps a reference to this request, so the subclass's fields must still hold the
        // payload when the body is sent.
        requestBuilder.post(new RequestBody() {
            @Override
            public MediaType contentType() {
                return EncodedRequest.this.contentType();
            }

            @Override
            public long contentLength() {
                return EncodedRequest.this.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                EncodedRequest.this.writeTo(sink);
            }
        });
    }
}
