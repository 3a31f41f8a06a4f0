/*
 * Holds the notice's id, content and createTime, the receivers string and the file list, all
 * read-only after parsing. NotifyPublishFragment parses an array of these and hands it to
 * NotifyAdapter.
 */
package com.garsalio.ny.entity;

import java.util.List;

/** A notice the user published; receivers is a comma-separated id list, files are URLs. */
public class Notify {
    private int id;
    private String content;
    private String createTime;
    private String receivers;
    private List<String> files;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReceivers() {
        return receivers;
    }

    public List<String> getFiles() {
        return files;
    }
}
