package stubs;

/**
 * The one setting that points the code's server URLs at the loopback stand-in server (stubs/host):
 * with the system property "server.url" set (e.g. "http://127.0.0.1:8123"), a URL passed through
 * of() keeps its path and query and takes that scheme, host and port. Unset, URLs stay as written.
 */
public final class ServerUrl {

    public static String of(String url) {
        String base = System.getProperty("server.url");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }
}
