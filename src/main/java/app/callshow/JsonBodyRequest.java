package app.callshow;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okio.BufferedSink;

/**
 * Sends body as JSON text encoded in UTF-8.
 */
public class JsonBodyRequest extends EncodedRequest {

    private String serverUrl;
    private String body;

    public JsonBodyRequest(String serverUrl, String body) {
        this.serverUrl = serverUrl;
        this.body = body;
    }

    @Override
    public void configRequest(Request.Builder requestBuilder) {
        super.configRequest(requestBuilder);
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // This charset must match the one in contentLength, or the declared length will be wrong
        // for non-ASCII text.
        sink.writeString(body, Charset.forName("UTF-8"));
        sink.flush();
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public long contentLength() {
        // length of the UTF-8 bytes written by writeTo
        return body.getBytes(Charset.forName("UTF-8")).length;
    }

    @Override
    protected long getRequestFlag() {
        return 1;
    }


    @Override
    public String getModuleName() {
        return "ModuleName";
    }
}
