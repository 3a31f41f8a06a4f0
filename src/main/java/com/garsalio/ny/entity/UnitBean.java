/*
 * A row for a multi-type list. getItemType returns the parsed itemType, so the list picks each
 * row's layout from the data itself.
 */
package com.garsalio.ny.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** One row of the notice receiver tree; itemType (sent by the backend) is 1 staff, 2 sub-org, 3 supervisor. */
public class UnitBean implements MultiItemEntity {
    private int unitId;
    private String unitName;
    private String orgName;
    private int orglevel;
    private int itemType;
    private boolean checked;

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getOrglevel() {
        return orglevel;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean getChecked() {
        return checked;
    }

    /**
     * checked is the only value that changes after parsing; it holds whether the row is selected.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
