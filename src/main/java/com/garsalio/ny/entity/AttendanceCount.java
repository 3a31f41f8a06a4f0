/*
 * A SectionEntity row for a sectioned list. The constructor makes header rows that carry only
 * their header text. Worker rows hold nickname, work_day and the late and leave counts and
 * durations, and since there are no setters, parsing fills them.
 */
package com.garsalio.ny.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/** One worker's attendance figures for a month. */
public class AttendanceCount extends SectionEntity<Object> {
    private String nickname;
    private int work_day;
    private int late_num;
    private int late_duration;
    private int leave_num;
    private int leave_duration;

    public AttendanceCount(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public String getNickname() {
        return nickname;
    }

    public int getWork_day() {
        return work_day;
    }

    public int getLate_num() {
        return late_num;
    }

    public int getLate_duration() {
        return late_duration;
    }

    public int getLeave_num() {
        return leave_num;
    }

    public int getLeave_duration() {
        return leave_duration;
    }
}
