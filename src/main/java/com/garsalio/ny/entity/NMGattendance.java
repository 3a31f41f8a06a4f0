/*
 * Holds the worker's nickName and io_time as sent; with no setters, parsing fills both.
 */
package com.garsalio.ny.entity;

/** One clock-in of a migrant worker at a device. */
public class NMGattendance {
    private String nickName;
    private String io_time;

    public String getNickName() {
        return nickName;
    }

    public String getIo_time() {
        return io_time;
    }
}
