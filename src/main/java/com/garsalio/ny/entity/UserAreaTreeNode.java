/*
 * Nodes nest through children, so a walk recurses until a node's children are null or empty.
 */
package com.garsalio.ny.entity;

import java.util.List;

/** A node of the user/area tree of notice receivers. */
public class UserAreaTreeNode {
    private boolean selected;
    private List<UserAreaTreeNode> children;

    public boolean isSelected() {
        return selected;
    }

    public List<UserAreaTreeNode> getChildren() {
        return children;
    }
}
