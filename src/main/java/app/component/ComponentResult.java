/*
 * Holds a status code and message, each passed through JsonBuilder.quote when built, and writes
 * them as a {code:…,message:…} object text whose keys are unquoted.
 */
package app.component;

import app.json.JsonBuilder;

public class ComponentResult {

    public String code;
    public String message;

    public ComponentResult(String code, String message) {
        this.code = JsonBuilder.quote(code);
        this.message = JsonBuilder.quote(message);
    }

    public String toJson() {
        return new StringBuilder()
                .append("{code:").append(code).append(",message:").append(message).append("}").toString();
    }

}
