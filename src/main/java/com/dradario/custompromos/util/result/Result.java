package com.dradario.custompromos.util.result;

/**
 * A value, or the error that took its place. Reading a failure throws its error, unchecked.
 */
public final class Result<T> {
    private final T value;
    private final Throwable error;

    private Result(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(value, null);
    }

    public static <T> Result<T> failure(Throwable error) {
        return new Result<>(null, error);
    }

    public T get() {
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        } else if (error != null) {
            throw new IllegalStateException(error);
        }
        return value;
    }

    public T getValue() {
        return get();
    }
}
