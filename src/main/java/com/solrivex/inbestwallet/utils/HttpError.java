/*
 * Pairs an int code with a message string, both set once in the constructor and then only read
 * through getters.
 */
package com.solrivex.inbestwallet.utils;

public class HttpError {
    private final int mCode;
    private final String mMessage;

    public HttpError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
