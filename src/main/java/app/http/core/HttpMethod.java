/*
 * Names the request methods a Request can carry in its method field.
 */
package app.http.core;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE,
    HEAD, //头部请求方式
    PATCH //部分请求方式
}
