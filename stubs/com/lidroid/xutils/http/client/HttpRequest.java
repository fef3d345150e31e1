// Stand-in for xUtils' request type holder: the HTTP methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET
    }
}
