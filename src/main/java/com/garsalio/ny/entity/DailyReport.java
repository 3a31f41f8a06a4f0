/*
 * A row for a multi-type list, where getItemType picks the layout from the media count. The report
 * and its Project, User and Media members are all Serializable, so a whole report can travel in an
 * Intent extra.
 */
package com.garsalio.ny.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/** A daily report on a project: its progress (schedule, percent), its media and who wrote it. */
public class DailyReport implements MultiItemEntity, Serializable {
    private String title;
    private int check;
    private float schedule;
    private Project project;
    private User userInfo;
    private List<Media> mediaList;
    private String createTime;
    private String updateTime;

    public String getTitle() {
        return title;
    }

    public int getCheck() {
        return check;
    }

    public float getSchedule() {
        return schedule;
    }

    public Project getProject() {
        return project;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /** 2 (two pictures) when the report has two media or more, else 1 (one picture, or none). */
    @Override
    public int getItemType() {
        // Three media give 2 and one gives 1; a null or empty list also gives 1.
        return mediaList != null && mediaList.size() >= 2 ? 2 : 1;
    }
}
