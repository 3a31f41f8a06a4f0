/*
 * Holds a standard's id and target text; the paired getters and setters let fastjson read and
 * write both.
 */
package com.garsalio.ny.entity;

/** One scoring standard of a category (parsed by fastjson). */
public class Score_standard {
    private int id;
    private String target;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
