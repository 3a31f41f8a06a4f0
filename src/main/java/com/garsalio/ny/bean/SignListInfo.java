/*
 * The id of DataListBean is its only value, and SignListAdapter labels each row with it.
 */
package com.garsalio.ny.bean;

/** A page of sign-in records. */
public class SignListInfo {

    public static class DataListBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}
