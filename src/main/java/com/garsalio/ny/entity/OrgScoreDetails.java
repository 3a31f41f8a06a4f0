/*
 * A parsed score record. orgId or project_id names what was scored, fenshu holds the points and
 * reason the text. project_id is a long, like Project's code.
 */
package com.garsalio.ny.entity;

/** One score record of an org or a project; review 0 pending, 1 approved, 2 rejected. */
public class OrgScoreDetails {
    private int id;
    private int orgId;
    private long project_id;
    private float fenshu;
    private String reason;
    private int review;

    public int getId() {
        return id;
    }

    public int getOrgId() {
        return orgId;
    }

    public long getProject_id() {
        return project_id;
    }

    public float getFenshu() {
        return fenshu;
    }

    public String getReason() {
        return reason;
    }

    public int getReview() {
        return review;
    }

    /**
     * The only setter, so the review state (0, 1 or 2) can change in place without parsing again.
     */
    public void setReview(int review) {
        this.review = review;
    }
}
