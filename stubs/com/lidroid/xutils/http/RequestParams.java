// Stand-in for xUtils 2 RequestParams (no registry serves it): headers, content type and body.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> headers = new ArrayList<String[]>();
    private HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** Replaces any header of that name. */
    public void setHeader(String name, String value) {
        // Removes same-named headers at once; xUtils 2 instead marks the new header to overwrite
        // at request time.
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i)[0].equalsIgnoreCase(name)) {
                headers.remove(i);
            }
        }
        addHeader(name, value);
    }

    public void setContentType(String contentType) {
        setHeader("Content-Type", contentType);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
