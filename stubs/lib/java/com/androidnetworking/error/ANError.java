// Stand-in for Fast Android Networking's ANError, written from this app's calls.
// getErrorBody() is the body of a non-2xx reply, or null when no reply came (or it could not be read
// or parsed).
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;

    public ANError(String message, String errorBody, Throwable cause) {
        super(message, cause);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
