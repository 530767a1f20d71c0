/*
 * Lists the two schemes a Request can carry: HTTP and HTTPS.
 */
package app.http.core;

public enum Scheme {
    HTTP,
    HTTPS
}
