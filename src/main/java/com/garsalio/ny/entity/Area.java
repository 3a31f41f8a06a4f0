/*
 * Holds one area and, through parent, the chain above it; each getParent call climbs one level. As
 * it is Serializable, an Area carries its whole parent chain when serialized, for example inside a
 * User.
 */
package com.garsalio.ny.entity;

import java.io.Serializable;

/** An administrative area (the user's city, among others); parent is the area above it. */
public class Area implements Serializable {
    private int id;
    private String name;
    private String pinyin_name;
    private int regionLevel;
    private Area parent;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin_name() {
        return pinyin_name;
    }

    public int getRegionLevel() {
        return regionLevel;
    }

    public Area getParent() {
        return parent;
    }
}
