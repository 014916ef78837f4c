package com.melberio.model;

/**
 * The envelope of every Retrofit reply: {"status": true|false, "message": "...", "result": ...}.
 */
public class BaseRetroResponse<T> {

    boolean status;
    String message;
    T result;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
