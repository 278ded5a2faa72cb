/*
 * Holds a message's id, HTML text, time and read flag; none has a setter, so code outside this
 * package can only read them.
 */
package com.veldafen.random.entity;

/**
 * One message of the message centre. message is HTML; time is in milliseconds; read is kept by
 * the server and set by marking the message read.
 */
public class UserMessageSubResult {
    String id;
    String message;
    long time;
    boolean read;

    public String getId() {
        return this.id;
    }

    public String getMessage() {
        return this.message;
    }

    public long getTime() {
        return this.time;
    }

    public boolean isRead() {
        return this.read;
    }
}
