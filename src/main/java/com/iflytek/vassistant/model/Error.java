/*
 * Plain holder for an error's code and message strings.
 */
package com.iflytek.vassistant.model;

public class Error {
    public String code;
    public String message;
}
