package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * The outcome of a view model's load, as screens observe it: a status with the data or the error
 * message.
 */
public class Resource<T> {
    public enum Status {
        SUCCESS, ERROR
    }

    public final Status status;
    public final T data;
    public final String message;

    private Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * An error still carries data, which may be null. On success message is always null.
     */
    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(Status.ERROR, data, message);
    }
}
