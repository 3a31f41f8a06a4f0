/*
 * Finds the selected nodes of a tree by a recursive pre-order walk: a parent comes before its
 * children, and children come in list order.
 */
package com.garsalio.ny.utils;

import com.garsalio.ny.entity.UserAreaTreeNode;

import java.util.ArrayList;
import java.util.List;

/** Walks a receiver tree. */
public class TreeNodeHelper {

    /** The selected nodes of the tree under root, root included, in depth-first order. */
    public static List<UserAreaTreeNode> getSelectedNodes(UserAreaTreeNode root) {
        List<UserAreaTreeNode> selected = new ArrayList<>();
        collect(root, selected);
        return selected;
    }

    private static void collect(UserAreaTreeNode node, List<UserAreaTreeNode> selected) {
        // Each node is judged by its own flag. An unselected parent's children are still visited,
        // and a selected parent adds none of them.
        if (node.isSelected()) {
            selected.add(node);
        }
        if (node.getChildren() != null) {
            for (UserAreaTreeNode child : node.getChildren()) {
                collect(child, selected);
            }
        }
    }
}
