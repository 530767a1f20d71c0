package app.http.response;

import app.http.core.Request;
import app.http.error.ErrorType;
import app.http.error.HttpException;
import app.http.header.HttpHeader;
import app.http.result.PrioritizedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * HTTP response handler.
 */
public abstract class ResponseHandler<T> {
    /**
     * volatile so that a cancel set from another thread is seen by the worker between chunk reads.
     */
    public volatile boolean cancelled;


    public PrioritizedValue<T> execute(HttpURLConnection conn, Request request, PrioritizedValue priority) throws HttpException {
        try {
            checkCancelled();
            int timeout = request.timeout;
            int responseCode = conn.getResponseCode();
            // The status code is stored on the caller's holder, so it travels with both success
            // and failure results.
            priority.setPriority(responseCode);

            List<HttpHeader> responseHeaders = new ArrayList<HttpHeader>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                // Skip null keys. HttpURLConnection reports the status line under a null key.
                if (header.getKey() != null) {
                    List<String> values = header.getValue();
                    if (values != null) {
                        for (String value : values) {
                            responseHeaders.add(new HttpHeader(header.getKey(), value));
                        }
                    }
                }
            }
            int contentLength = conn.getContentLength();
            String contentEncoding = conn.getContentEncoding();
            String contentType = conn.getContentType();

            // Handle cases like 204 NO CONTENT, whose length is 0.
            if (responseCode >= 200 && responseCode <= 299) {
                InputStream in;
                // Only gzip and deflate are decoded. Any other encoding is returned as raw bytes.
                if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding)) {
                    in = new GZIPInputStream(conn.getInputStream());
                } else if (contentEncoding != null && "deflate".equalsIgnoreCase(contentEncoding)) {
                    in = new InflaterInputStream(conn.getInputStream());
                } else {
                    in = conn.getInputStream();
                }
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] b = new byte[2048];
                int len;
                try {
                    while ((len = in.read(b)) != -1) {
                        // Cancellation is checked after each read of up to 2048 bytes, so a cancel
                        // stops the download before the next chunk is stored.
                        checkCancelled();
                        bo.write(b, 0, len);
                    }
                } finally {
                    in.close();
                }
                bo.flush();
                bo.close();

                // The whole body is held in memory before it is returned.
                priority.value = bo.toByteArray();
                return priority;
            } else if (responseCode >= 300 && responseCode <= 399) {
                String location = conn.getHeaderField("Location");
                if (location != null && location.length() > 0) {
                    // A relative Location is rebuilt from the current scheme, host and port, with
                    // Location as the path. The query of the old URL is not carried
                    // over. A Location that does not start with "/" makes URI throw, which becomes
                    // MANUAL.
                    if (!location.toLowerCase().startsWith("http")) {
                        URI uri = new URI(request.url);
                        location = new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(), location, null, null).toString();
                    }
                    // The URL is changed in place, so the next loop pass in RequestTask connects
                    // to the new location.
                    request.url = location;
                }
                // Thrown rather than returned so that RequestTask loops and follows the redirect.
                throw new HttpException(ErrorType.REDIRECT, "try to redirect!", priority);

            } else {
                // All other statuses keep the SERVER type, with the status as code.
                throw new HttpException(responseCode, conn.getResponseMessage(), priority);
            }
        } catch (InterruptedIOException e) {
            throw new HttpException(ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            // Other I/O failures, including gzip format errors, are reported as SERVER and are not
            // retried.
            throw new HttpException(ErrorType.SERVER, e.getMessage());
        } catch (URISyntaxException e) {
            throw new HttpException(ErrorType.MANUAL, e.getMessage());
        }
    }

    /**
     * Checks whether the request is cancelled.
     *
     * @throws HttpException if the request has been cancelled.
     */
    public void checkCancelled() throws HttpException {
        if (cancelled) {
            throw new HttpException(ErrorType.CANCEL, "the request has been cancelled");
        }
    }

    /**
     * Notifies the caller that the last request has been successfully executed.
     *
     * @param data     The result object of this request.
     * @param priority The result holder of this request.
     */
    public abstract void onSuccess2(T data, PrioritizedValue<T> priority);

    /**
     * Notifies the caller that the last request has failed due to some reasons.
     *
     * @param e The exception that caused this failure.
     */
    public abstract void onFailure2(HttpException e);


}
