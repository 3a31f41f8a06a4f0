/*
 * Holds a category's id, its context text and its list of Score_standard. The public setters are
 * there because fastjson fills objects through setters. A category sent without standards leaves
 * the list null.
 */
package com.garsalio.ny.entity;

import java.util.List;

/** A scoring category with its standards (parsed by fastjson). */
public class Score_category {
    private int category_id;
    private String context;
    private List<Score_standard> score_standards;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public List<Score_standard> getScore_standards() {
        return score_standards;
    }

    public void setScore_standards(List<Score_standard> score_standards) {
        this.score_standards = score_standards;
    }
}
