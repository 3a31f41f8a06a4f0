/*
 * A single instance, created when the class loads, is shared by every caller of getInstance. The
 * user and the weather are null until something sets them.
 */
package com.garsalio.ny.common;

import com.garsalio.ny.entity.LiveWeather;
import com.garsalio.ny.entity.Project;
import com.garsalio.ny.entity.User;

import java.util.ArrayList;

/** What the screens share while the app runs: the logged-in user, the user's projects and the last weather. */
public class ProjectData {
    private static final ProjectData instance = new ProjectData();

    private User userInfo;
    /**
     * Final, and getProjects returns this very list, so callers fill or clear it in place rather
     * than replacing it.
     */
    private final ArrayList<Project> projects = new ArrayList<>();
    private LiveWeather weather;

    public static ProjectData getInstance() {
        return instance;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public ArrayList<Project> getProjects() {
        return projects;
    }

    public LiveWeather getWeather() {
        return weather;
    }

    public void setWeather(LiveWeather weather) {
        this.weather = weather;
    }
}
