/*
 * Holds one organisation's identity, level, type and area ids, plus its staff list of User
 * objects. It is Serializable, so it travels inside the User or Project that holds it. clone gives
 * a field-by-field copy.
 */
package com.garsalio.ny.entity;

import java.io.Serializable;
import java.util.List;

/** An organisation: its level, its type (0 government, 1 project side) and the area ids it covers (0 = not set). */
public class Org implements Serializable, Cloneable {
    private int id;
    private String name;
    private String fullname;
    private int level;
    private int type;
    private int provinceId;
    private int cityId;
    private int districtId;
    private int villageId;
    private List<User> staffs;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullname() {
        return fullname;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public int getVillageId() {
        return villageId;
    }

    public List<User> getStaffs() {
        return staffs;
    }

    /**
     * A shallow copy: super.clone copies each field, so the clone shares the original's staffs
     * list and its User objects. Because the class implements Cloneable, the catch block is never
     * reached; it exists only because the exception is checked.
     */
    @Override
    public Org clone() {
        try {
            return (Org) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
