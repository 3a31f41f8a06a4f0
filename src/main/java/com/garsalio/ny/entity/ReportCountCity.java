/*
 * Holds a name and three int counts, read-only after parsing; a missing key reads as 0.
 */
package com.garsalio.ny.entity;

/** Report counts of an org or a supervisor for today, this week and this month. */
public class ReportCountCity {
    private String name;
    private int day_count;
    private int week_count;
    private int month_count;

    public String getName() {
        return name;
    }

    public int getDay_count() {
        return day_count;
    }

    public int getWeek_count() {
        return week_count;
    }

    public int getMonth_count() {
        return month_count;
    }
}
