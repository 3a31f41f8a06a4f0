/*
 * Holds one organisation's figures for a district and village. These are id, name, level, the
 * new_date string, three floats for average progress, average project score and its own score, and
 * the projects behind them. It is Serializable, and so is its Project list.
 */
package com.garsalio.ny.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An organisation's project figures for one area: average progress, average project score and its own score. */
public class OrgProjectCount implements Serializable {
    private int id;
    private String name;
    private int level;
    private int districtId;
    private int villageId;
    private String new_date;
    private float project_process;
    private float project_score_avg;
    private float score;
    /**
     * Starts empty, so getProjects returns a list even when parsing finds no projects key.
     */
    private List<Project> projects = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public int getDistrictId() {
        return districtId;
    }

    public int getVillageId() {
        return villageId;
    }

    public String getNew_date() {
        return new_date;
    }

    public float getProject_process() {
        return project_process;
    }

    public float getProject_score_avg() {
        return project_score_avg;
    }

    public float getScore() {
        return score;
    }

    public List<Project> getProjects() {
        return projects;
    }
}
