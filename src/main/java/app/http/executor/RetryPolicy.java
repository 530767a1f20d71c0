package app.http.executor;

/**
 * A simple retry policy for requests.
 */
public abstract class RetryPolicy {
    /**
     * The current retry count.
     */
    public int currentRetry;

    /**
     * The maximum number of retries.
     */
    public int maxRetry;

    /**
     * currentRetry starts at 0. maxRetry counts the retries allowed after the first attempt.
     */
    public RetryPolicy(int maxRetry) {
        this.maxRetry = maxRetry;
    }
}
