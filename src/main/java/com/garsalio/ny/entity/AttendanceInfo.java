/*
 * A SectionEntity row: the constructor builds header rows, and data rows carry a user, the morning
 * and evening times and lable_all. The setters let the times and the label change after parsing.
 */
package com.garsalio.ny.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/** One user's clock-in and clock-out of a day; lable_all 0 absent, 1 present, 2 late, 3 left early, 4 full. */
public class AttendanceInfo extends SectionEntity<Object> {
    /**
     * Starts as an empty User, so getUser returns an object even when the data names no user.
     */
    private User user = new User();
    private String time_zao;
    private String time_wan;
    private int lable_all;

    public AttendanceInfo(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public User getUser() {
        return user;
    }

    public String getTime_zao() {
        return time_zao;
    }

    public void setTime_zao(String time_zao) {
        this.time_zao = time_zao;
    }

    public String getTime_wan() {
        return time_wan;
    }

    public void setTime_wan(String time_wan) {
        this.time_wan = time_wan;
    }

    public int getLable_all() {
        return lable_all;
    }

    public void setLable_all(int lable_all) {
        this.lable_all = lable_all;
    }
}
