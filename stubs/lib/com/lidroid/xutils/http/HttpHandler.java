/* Stand-in for xUtils 2 (com.lidroid.xutils): HttpHandler, the type send and download return; this SDK ignores it. */
package com.lidroid.xutils.http;

/**
 * Unlike the handler in xUtils, this one cannot cancel, so every request runs to its end.
 */
public class HttpHandler<T> {
}
