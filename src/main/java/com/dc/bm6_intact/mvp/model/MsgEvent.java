package com.dc.bm6_intact.mvp.model;

/**
 * One message on the app's event bus: a type number, the monitor's mac where it concerns one,
 * and the payload.
 */
public class MsgEvent<T> {
    public int type;
    public String mac;
    public T data;

    /**
     * With this constructor, mac and data stay null; receivers must check them.
     */
    public MsgEvent(int type) {
        this.type = type;
    }

    public MsgEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public MsgEvent(String mac, int type, T data) {
        this.mac = mac;
        this.type = type;
        this.data = data;
    }
}
