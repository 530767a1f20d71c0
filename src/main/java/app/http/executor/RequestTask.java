/*
 * Runs one request on a worker thread: it opens a connection, lets the request callback read the
 * response, and retries or redirects when certain failures occur. Only one outcome is delivered,
 * and it is either the filled PrioritizedValue or an HttpException. In ASYNC mode that outcome
 * goes through the main-looper ResultHandler, which calls back into postResult. Otherwise
 * postResult runs on the current thread.
 */
package app.http.executor;

import android.os.AsyncTask;
import android.os.Handler;

import app.http.core.DispatchMode;
import app.http.core.Request;
import app.http.core.RequestTracker;
import app.http.callback.RequestFilter;
import app.http.error.ErrorType;
import app.http.error.HttpException;
import app.http.result.PrioritizedValue;
import app.base.common.util.ActionUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class RequestTask implements Runnable {
    public Request request;


    @Override
    public void run() {
        // The same holder is reused across retry and redirect passes, so each pass writes into the
        // same object.
        PrioritizedValue value = new PrioritizedValue<>();
        // The loop repeats only through the continue statements. Every other path reaches the
        // break after one delivery.
        for (; ; ) {
            Object r;
            try {
                HttpURLConnection conn = ActionUtil.openConnection(request);
                request.callback.execute(conn, request, value);
                r = value;

            } catch (Throwable e) {
                if (e instanceof HttpException) {
                    r = e;
                    HttpException exception = (HttpException) e;
                    if(exception.type ==ErrorType.TIMEOUT){
                        //重试操作
                        RetryPolicy retryPolicy = request.responseParser;
                        retryPolicy.currentRetry++;
                        boolean retry = retryPolicy.currentRetry <= retryPolicy.maxRetry;
                        if(retry)
                            continue;
                    }else if(exception.type == ErrorType.REDIRECT){
                        //重定向
                        boolean retry = false;
                        // The redirect count is kept as the priority of the exception's result
                        // holder. Once it reaches request.getMaxRedirects(), the redirect
                        // exception is delivered as a failure.
                        PrioritizedValue result = exception.result;
                        int redirectCount = result.getPriority();
                        if (redirectCount < request.getMaxRedirects()) {
                            redirectCount++;
                            result.priority = redirectCount;
                            retry = true;
                            String attemptMessage = "Attempt redirect! " + result.getPriority() + "time";
                            String redirectMessage = "Redirect to : " + request.url;
                        }
                        if (retry) {
                            continue;
                        }
                    }

                } else {
                    String unknownMessage = "unknown exception " + e.toString();
                    // Any other Throwable, including runtime errors, is wrapped as UNKNOWN, so
                    // callers only ever see HttpException failures.
                    r = new HttpException(ErrorType.UNKNOWN, e.getMessage());

                }
            }

            if (request.mode == DispatchMode.ASYNC) {
                TaskMessage message = new TaskMessage(this, r);
                // Message code 1 tells ResultHandler that this is a result. The result is wrapped
                // in a one-element TaskMessage array.
                getHandler().obtainMessage(1, message).sendToTarget();
            } else {
                postResult(r);
            }
            break;

        }
    }

    public final void postResult(Object result) {
        // Marks the request as cancelled and removes it from the tracker before any callback runs.
        // The tracker is created lazily if it does not exist yet.
        request.setCancelled(true);
        if (RequestTracker.instance == null) {
            RequestTracker.instance = new RequestTracker();
        }
        RequestTracker.instance.untrack(request);
        if (result instanceof HttpException) {
            HttpException exception = (HttpException) result;
            // Cancellations skip the filter and always reach onFailure2.
            if (exception.type == ErrorType.CANCEL) {
                request.callback.onFailure2(exception);
            } else {
                WeakReference<RequestFilter> listenerRef = request.listenerRef;
                if (listenerRef != null) {
                    RequestFilter listener = listenerRef.get();
                    // Other failures are offered to the filter first. onFailure2 runs only if the
                    // filter has been garbage-collected or it declines the exception.
                    if (listener == null || !listener.accept(exception)) {
                        request.callback.onFailure2(exception);
                    }
                } else {
                    request.callback.onFailure2(exception);
                }
            }
        } else {
            // Any outcome that is not an exception is taken to be the holder filled by the
            // callback.
            PrioritizedValue priority = (PrioritizedValue) result;
            request.callback.onSuccess2(priority.value, priority);
        }
    }

    public final void onProgress() {

    }

    public RequestTask(Request request) {
        this.request = request;
    }

    public static ResultHandler handler;

    public static Handler getHandler() {
        // Creates the shared handler lazily while holding a lock, so concurrent first calls still
        // create only one instance.
        synchronized (AsyncTask.class) {
            if (handler == null) {
                handler = new ResultHandler();
            }
            return handler;
        }
    }

    public static void sendResult(RequestTask task, Object result) {
        task.postResult(result);
    }

    public static void sendProgress(RequestTask task, Integer[] values) {
        task.onProgress();
    }
}
