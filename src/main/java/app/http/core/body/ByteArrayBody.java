package app.http.core.body;

import java.util.Arrays;

/**
 * used to provide content type and byte information for request body
 */
public class ByteArrayBody {
    public String contentType;
    public byte[] data;

    /**
     * contentType always starts as application/octet-stream, and the public field may be
     * reassigned afterwards.
     */
    public ByteArrayBody(byte[] data) {
        this.data = data;
        this.contentType = "application/octet-stream";
    }


    @Override
    public String toString() {
        return "ByteArrayBody{" +
                "data=" + Arrays.toString(data) +
                "} " + super.toString();
    }
}
