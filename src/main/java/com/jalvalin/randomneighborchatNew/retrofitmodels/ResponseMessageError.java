/*
 * Holds a message and an error string. With no setters or field-taking constructor, only
 * reflection-based deserialization can fill them.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

public class ResponseMessageError {

    private String message;
    private String error;

    public ResponseMessageError() {
    }

    public String getError() {
        return this.error;
    }

    public String getMessage() {
        return this.message;
    }
}
