/*
 * Encodes a multipart/form-data body by hand. Subclasses override getParams for text fields and
 * getByteData for file parts. getBody writes every text part, then every file part, then the
 * closing boundary. The raw network response is handed to the listener unparsed. The boundary is
 * fixed per request object, and the same string goes into the content-type header so the receiver
 * can split the parts.
 */
package com.jalvalin.randomneighborchatNew.tools;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * multipart/form-data upload: the text fields of getParams() and the file parts of getByteData(),
 * answered with the raw NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Made of "volley-" followed by the creation time in milliseconds; that text must not occur
     * inside any part's data.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    // file parts by form field name
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returns null by default, so a subclass that does not override this sends only the text
        // fields.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // The boundary here must match the one getBody writes; both read the same field.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // For a field email with value a, this writes "--" plus the boundary, the line
                    // Content-Disposition: form-data; name="email", a blank line, then "a" and
                    // CRLF.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    // A null value becomes an empty part rather than the text "null".
                    write(out, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\n");
                    // Without a type, the part carries no Content-Type line.
                    if (part.type != null) {
                        write(out, "Content-Type: " + part.type + "\r\n");
                    }
                    write(out, "\r\n");
                    // File bytes go in unchanged; only the headers and delimiters are encoded as
                    // UTF-8 text.
                    out.write(part.content);
                    write(out, "\r\n");
                }
            }
            // The closing delimiter ends with two dashes; it is written even when there are no
            // parts, giving a body of just that line.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // On a write error the request gets a null body instead of an exception.
            return null;
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is not parsed; the caller receives the status, headers and bytes as they
            // came, with cache headers taken from the response.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Runs on Volley's delivery thread, which is the main thread by default.
        listener.onResponse(response);
    }

    public static class DataPart {
        public final String fileName;
        public final byte[] content;
        public final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
