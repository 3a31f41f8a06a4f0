/*
 * Serializable, so it travels along with the DailyReport that lists it.
 */
package com.garsalio.ny.entity;

import java.io.Serializable;

/** A photo or video of a daily report. */
public class Media implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
