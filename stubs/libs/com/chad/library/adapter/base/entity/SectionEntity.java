/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a row that is a section header or an item. */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/**
 * There is no item field t or item-only constructor, unlike the real class.
 */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
