package app.http.core;

/**
 * Request.execute sets ASYNC, and nothing in Request sets SYNC.
 */
public enum DispatchMode {
    SYNC,   //以阻塞的方式运行
    ASYNC  //以分发的方式运行
}
