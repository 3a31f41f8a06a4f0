/*
 * Holds a project's code, name, the process and score floats, device_id, its Org and its users. It
 * is Serializable, so it travels inside DailyReport and OrgProjectCount.
 */
package com.garsalio.ny.entity;

import java.io.Serializable;
import java.util.List;

/** A project; code is its id (read as a field by AdapterProjects), process and score are percent and points. */
public class Project implements Serializable {
    /**
     * Public and also behind getCode; both read the same long.
     */
    public long code;
    private String name;
    private float process;
    private float score;
    private String device_id;
    private Org org;
    private List<User> users;

    public long getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public float getProcess() {
        return process;
    }

    public float getScore() {
        return score;
    }

    public String getDevice_id() {
        return device_id;
    }

    public Org getOrg() {
        return org;
    }

    public List<User> getUsers() {
        return users;
    }
}
