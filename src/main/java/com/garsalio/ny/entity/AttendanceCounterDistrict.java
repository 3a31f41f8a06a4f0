/*
 * Holds read-only counts per org for one day. With no setters, only parsing fills them, and
 * missing keys read as 0.
 */
package com.garsalio.ny.entity;

/** An org's attendance for a day: expected (yingdao) and present (shidao). */
public class AttendanceCounterDistrict {
    private String org_name;
    private int yingdao;
    private int shidao;

    public String getOrg_name() {
        return org_name;
    }

    public int getYingdao() {
        return yingdao;
    }

    public int getShidao() {
        return shidao;
    }
}
