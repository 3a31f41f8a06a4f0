/*
 * Holds id, content, createTime and publisher, read-only after parsing. read comes back through
 * isRead and stays false when the key is missing.
 */
package com.garsalio.ny.entity;

/** A notice the user received. */
public class NotifyReceiver {
    private int id;
    private String content;
    private String createTime;
    private boolean read;
    private String publisher;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return read;
    }

    public String getPublisher() {
        return publisher;
    }
}
