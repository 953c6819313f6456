/*
 * Checked exception that keeps the server's numeric result code alongside the message.
 */
package com.valnovik.http.business.exception;

public class OpenApiException extends Exception {
    public int code;

    public OpenApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
