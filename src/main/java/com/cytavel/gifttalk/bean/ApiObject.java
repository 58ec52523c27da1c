/*
 * Generic envelope that the JSON converter fills with a typed payload and a message.
 */
package com.cytavel.gifttalk.bean;

/**
 * The envelope of every Retrofit answer: {"data": ..., "message": ...}.
 */
public class ApiObject<T> {

    /**
     * Public as well as behind accessors, so it can be read either way.
     */
    public T data;
    private String message;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
