/*
 * Holds one client manager's name parts, number, sex, phone, pifuDate, fenhang and zhihang, all as
 * strings. There are no setters or constructor, so only reflection, as a JSON parser uses, fills
 * the fields, and a missing key leaves null.
 */
package com.garsalio.ny.bean;

/** A client manager row. */
public class ClientManagerInfo {
    private String surName;
    private String personName;
    private String personNum;
    private String personSex;
    private String pifuDate;
    private String phone;
    private String fenhang;
    private String zhihang;

    public String getSurName() {
        return surName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonNum() {
        return personNum;
    }

    public String getPersonSex() {
        return personSex;
    }

    public String getPifuDate() {
        return pifuDate;
    }

    public String getPhone() {
        return phone;
    }

    public String getFenhang() {
        return fenhang;
    }

    public String getZhihang() {
        return zhihang;
    }
}
