package com.igexin.push.http;

// A request run by NetworkTask: it gets the answer's bytes, or the error after the last try.
public abstract class HttpRequest {
    public String url;
    public byte[] requestBody;
    public boolean useCache = true;
    public boolean sign = true;
    public boolean success;

    public HttpRequest(String url) {
        this.url = url;
    }

    public abstract int getType();

    public abstract void onSuccess(byte[] body) throws Exception;

    public void onFailure(Exception exception) {
    }
}
