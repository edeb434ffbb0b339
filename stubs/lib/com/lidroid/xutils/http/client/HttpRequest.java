/* Stand-in for xUtils 2 (com.lidroid.xutils): HttpRequest, only the nested HttpMethod enum this SDK uses. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
