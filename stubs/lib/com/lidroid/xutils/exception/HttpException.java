/* Stand-in for xUtils 2 (com.lidroid.xutils): HttpException, only the members this SDK calls. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    /** @param exceptionCode the HTTP status, or 0 when no reply came */
    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
