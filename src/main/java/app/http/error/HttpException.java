/*
 * An exception that carries either an HTTP status code or an ErrorType, plus the result holder
 * that was being filled when the failure happened.
 */
package app.http.error;

import app.http.result.PrioritizedValue;

/**
 * 错误的异常定义
 */
public class HttpException extends Exception {
    /**
     * Stays SERVER unless the constructor that takes a type is used, so status-code failures are
     * reported as SERVER.
     */
    public ErrorType type = ErrorType.SERVER;
    public int code;
    /**
     * Only the status-code constructor sets this field; the others leave it empty, although
     * getMessage() still returns their text.
     */
    public String message = "";
    /**
     * The two-argument type constructor keeps this fresh empty holder.
     */
    public PrioritizedValue result = new PrioritizedValue();


    public HttpException(int code, String message, PrioritizedValue result) {
        super(message);
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public HttpException(ErrorType type, String message) {
        super(message);
        this.type = type;
    }

    public HttpException(ErrorType type, String detailMessage, PrioritizedValue result) {
        super(detailMessage);
        this.type = type;
        this.result = result;
    }
}
