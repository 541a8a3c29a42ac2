package com.dc.bm6_intact.mvp.model;

/**
 * The server's answer envelope: a code and the payload. The main server answers 0 on success,
 * the log/report server 200.
 */
public class HttpResponse<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Either success code is accepted, so one envelope type serves both servers.
        return code == 0 || code == 200;
    }
}
