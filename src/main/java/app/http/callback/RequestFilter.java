/*
 * Single-method callback taking an HttpException; Request holds one through a WeakReference.
 */
package app.http.callback;

import app.http.error.HttpException;

public interface RequestFilter {
    /**
     * @param exception 请求失败时的异常
     */
    boolean accept(HttpException exception);
}
