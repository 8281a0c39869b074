// Stand-in for xUtils 2 ResponseInfo (no registry serves it): the body and the HTTP status.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;
    public int statusCode;
}
