// Stand-in for xUtils 2 HttpRequest (no registry serves it): the request methods the app uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST, PUT
    }
}
