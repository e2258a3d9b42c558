/*
 * Pairs an optional value with an optional ErrorType. failure has no value, and successWithError
 * keeps the parsed response alongside an error. isSuccess holds only when a value exists and no
 * error is set, so success(null) and every successWithError report false.
 */
package yx.ssp.http;

/**
 * Api请求的结果模型
 */

public class Result<T> {
    private final T value;
    private final ErrorType error;

    private Result(T value) {
        this.value = value;
        this.error = null;
    }

    private Result(T value, ErrorType error) {
        this.value = value;
        this.error = error;
    }

    private Result(ErrorType error) {
        this.value = null;
        this.error = error;
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(value);
    }

    public static <T> Result<T> successWithError(T value, ErrorType error) {
        return new Result<>(value, error);
    }

    public static <T> Result<T> failure(ErrorType error) {
        return new Result<>(error);
    }


    public ErrorType getError() {
        return error;
    }

    public T getValue() {
        return value;
    }

    public boolean isSuccess() {
        return value != null && error == null;
    }
}
