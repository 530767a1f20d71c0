package app.http.executor;

/**
 * The default implementation of {@link RetryPolicy}.
 */
public class DefaultRetryPolicy extends RetryPolicy {


    /**
     * Adds nothing to RetryPolicy. With maxRetry 1 a request gets at most two attempts.
     */
    public DefaultRetryPolicy(int maxRetry) {
        super(maxRetry);
    }
}
