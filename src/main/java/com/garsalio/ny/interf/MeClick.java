/*
 * Callback that hands a listener the position of a tapped item.
 */
package com.garsalio.ny.interf;

/** A click on the item at a position. */
public interface MeClick {
    void Click(int postion);
}
