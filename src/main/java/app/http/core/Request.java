/*
 * Carries one HTTP request's settings and runs it asynchronously. execute stores the handler, sets
 * the mode to ASYNC, registers the request with the shared RequestTracker under its tag, then
 * hands a RequestTask wrapped in a FutureTask to RequestExecutor.INSTANCE. throwIfCancelled turns
 * the cancelled flag into an HttpException of type CANCEL.
 */
package app.http.core;

import app.http.HttpConfig;
import app.http.callback.RequestFilter;
import app.http.core.body.ByteArrayBody;
import app.http.error.ErrorType;
import app.http.error.HttpException;
import app.http.executor.RequestExecutor;
import app.http.executor.RequestTask;
import app.http.executor.RetryPolicy;
import app.http.response.ResponseHandler;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class Request  {
    public HttpConfig      config;        //该请求的全局配置
    public String          url;           //请求链接
    public String          tag;           //该请求的tag，用于按tag追踪请求
    public Map<String, String> headers;       //请求头部字段
    public ResponseHandler callback;      //回调
    public ByteArrayBody   body;          //请求提交的字节数据
    public volatile boolean        cancelled;     //当前请求是否已取消
    public RetryPolicy responseParser;
    public WeakReference<RequestFilter> listenerRef;   //请求失败后的额外错误处理
    public HttpMethod method;        //请求方法
    public Scheme     scheme;        //请求方案
    public int        timeout;       //该请求的超时时间
    public DispatchMode mode;        //该次请求涉及的执行环境

    public Request(HttpConfig config, String url, String tag, Map<String, String> params,
            Map<String, String> headers, ByteArrayBody body, boolean cancelled, RetryPolicy responseParser, WeakReference<RequestFilter> listenerRef,
            HttpMethod method, Scheme scheme, int timeout) {
        this.config = config;
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.body = body;
        this.responseParser = responseParser;
        this.listenerRef = listenerRef;
        this.method = method;
        this.scheme = scheme;
        this.timeout = timeout;
    }

    /**
     * 检查当前请求是否已经被取消
     *
     * @throws HttpException
     */
    public void throwIfCancelled() throws HttpException {
        // cancelled is volatile, so a cancellation written on another thread is seen here.
        if (cancelled) {
            throw new HttpException(ErrorType.CANCEL, "the request has been cancelled");
        }
    }

    /**
     * 异步执行请求
     *
     * @param ResponseHandler 如果ResponseHandler为null就不执行
     */
    public void execute(ResponseHandler ResponseHandler) {
        // A null handler returns before any tracking or submission, so nothing is run.
        if (ResponseHandler == null) return;
        this.callback = ResponseHandler;
        this.mode = DispatchMode.ASYNC;
        //按tag追踪该请求
        RequestTracker tracker;
        // The shared tracker is created lazily under the RequestTracker class lock, so concurrent
        // first calls here end up with one instance.
        synchronized (RequestTracker.class) {
            if (RequestTracker.instance == null) {
                RequestTracker.instance = new RequestTracker();
            }
            tracker = RequestTracker.instance;
        }
        // Tracking comes before submission, so an interrupted submission below leaves the request
        // tracked.
        tracker.track(this);

        RequestTask async = new RequestTask(this);
        // Uses FutureTask's Runnable constructor with a null result, and the future is not kept
        // after submission.
        FutureTask<RequestTask> task = new FutureTask(async, null);

        try {
            RequestExecutor.INSTANCE.execute(task);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    //不修改该请求的取消状态
    public void setCancelled(boolean cancelled) {
    }

    public int getTimeout() {
        return timeout;
    }

    /** The redirects RequestTask follows before it delivers the REDIRECT failure. */
    public int getMaxRedirects() {
        return 5;
    }

}
