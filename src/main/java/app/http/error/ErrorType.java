package app.http.error;

/**
 * 错误的类型定义
 */
public enum ErrorType {
    /**
     * 请求取消,用户取消行为
     */
    CANCEL,
    /**
     * 请求超时
     */
    TIMEOUT,
    /**
     * 重定向操作
     */
    REDIRECT,
    /**
     * 服务器错误
     */
    SERVER,
    /**
     * IO错误,请求错误,错误的请求
     */
    IO,
    /**
     * 于java的限制性操作存在冲突,手动处理的异常
     */
    MANUAL,

    /**
     * 一切未知异常
     */
    UNKNOWN


}
