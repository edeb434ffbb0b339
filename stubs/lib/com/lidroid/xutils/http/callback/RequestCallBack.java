/* Stand-in for xUtils 2 (com.lidroid.xutils): RequestCallBack, only the members this SDK calls or overrides.
 * HttpUtils calls every method on the main looper. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    /** Nothing cancels a request here, so this is never called; it exists because callers override it. */
    public void onCancelled() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
