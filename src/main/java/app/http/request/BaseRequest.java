/*
 * Base state shared by every request: target URL, method, parameters, headers, scheme, tag and
 * retry settings, bound to the HttpConfig that created it.
 */
package app.http.request;

import app.http.HttpConfig;
import app.http.callback.RequestFilter;
import app.http.core.HttpMethod;
import app.http.core.Scheme;
import app.http.executor.DefaultRetryPolicy;
import app.http.executor.RetryPolicy;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 所有请求的基类
 */
public abstract class BaseRequest<T extends BaseRequest> {
    public String url;                                  //接口地址
    public HttpMethod method;
    public Map<String, String> params;                     //请求参数
    public Map<String, String> headers;                    //请求头部
    public Scheme protocol = Scheme.HTTP;                  //网络请求协议
    public HttpConfig config;
    public String tag;                                     //请求标识
    /**
     * Each request gets its own policy object, so retry counts are not shared. The default allows
     * one retry.
     */
    public RetryPolicy retryPolicy = new DefaultRetryPolicy(1);//请求的重试策略
    /**
     * A weak reference, so holding a request does not keep its filter from being
     * garbage-collected.
     */
    public WeakReference<RequestFilter> listenerRef;       //绑定监听器
    /**
     * This field is separate from retryPolicy and does not change its maxRetry.
     */
    public int retries = 1;

    public BaseRequest(HttpConfig config, HttpMethod method) {
        this.config = config;
        this.method = method;
    }
}
