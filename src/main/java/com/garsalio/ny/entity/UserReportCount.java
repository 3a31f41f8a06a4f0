/*
 * Holds a nickName and two ints, count and sum, filled only by parsing.
 */
package com.garsalio.ny.entity;

/** A user's report figures over a period. */
public class UserReportCount {
    private String nickName;
    private int count;
    private int sum;

    public String getNickName() {
        return nickName;
    }

    public int getCount() {
        return count;
    }

    public int getSum() {
        return sum;
    }
}
