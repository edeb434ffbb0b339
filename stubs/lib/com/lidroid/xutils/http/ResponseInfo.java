/* Stand-in for xUtils 2 (com.lidroid.xutils): ResponseInfo, the reply handed to onSuccess (only `result` is read). */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /** The reply text for send, the written file for download. */
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
