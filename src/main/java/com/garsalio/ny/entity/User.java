/*
 * Holds identity (id, userName, nickName, phone), the user's Org, Role and city Area, and
 * displaypid. Every field has a setter, so a User can be built in code as well as parsed;
 * AttendanceInfo starts from an empty one. It is Serializable together with Org, Role and Area, so
 * a whole user can travel in an Intent.
 */
package com.garsalio.ny.entity;

import java.io.Serializable;

/** The logged-in user, and any staff member the backend lists (gson/fastjson, key = field name). */
public class User implements Serializable {
    private int id;
    private String userName;
    private String nickName;
    private String phone;
    private Org org;
    private Role role;
    private Area city;
    private long displaypid;
    /**
     * Selection state for lists; it stays false until setSelected and is serialized with the rest.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Org getOrg() {
        return org;
    }

    public void setOrg(Org org) {
        this.org = org;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public Area getCity() {
        return city;
    }

    public void setCity(Area city) {
        this.city = city;
    }

    public long getDisplaypid() {
        return displaypid;
    }

    public void setDisplaypid(long displaypid) {
        this.displaypid = displaypid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
