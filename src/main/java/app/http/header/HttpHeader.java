package app.http.header;

/**
 * One response header line, a name and one of its values.
 */
public class HttpHeader {
    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
