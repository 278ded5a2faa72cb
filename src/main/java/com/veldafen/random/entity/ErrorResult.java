/*
 * Holds the two text fields of an error reply; they have no setters, so code outside this package
 * can set them only through the two-argument constructor, and toString prints null for a missing
 * one.
 */
package com.veldafen.random.entity;

/**
 * Error reply of the backend, sent with status 400: a code that callers compare (such as "1001"
 * for a wrong password or "9991" for an invalid session) and a text to show.
 */
public class ErrorResult {
    String error_code;
    String error;

    public ErrorResult() {
    }

    public ErrorResult(String error_code, String error) {
        this.error_code = error_code;
        this.error = error;
    }

    public String getError_code() {
        return this.error_code;
    }

    public String getError() {
        return this.error;
    }

    @Override
    public String toString() {
        return "ErrorResult error_code = " + this.error_code + " error = " + this.error;
    }
}
