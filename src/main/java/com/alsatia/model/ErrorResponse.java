/*
 * Error body whose field is named Message with a capital M, so Gson matches the server's key. The
 * code is set afterwards through setCode.
 */
package com.alsatia.model;

/**
 * An error reply: the server's "Message" and the code (HTTP status or the body's own code).
 */
public class ErrorResponse {
    private int code;
    private String Message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return Message;
    }
}
