/*
 * Serializable holder of the signed-in employee's YGID, YGXM, YGZH and PFLJ. It has one getter and
 * one setter per field and no checks, so any value, null included, is stored as given.
 */
package com.ijipin.system;

import java.io.Serializable;

/** The signed-in employee, kept in the session as "UserInfor". */
public class UserInfor implements Serializable {
    private int YGID;
    private String YGXM;
    private String YGZH;
    private String PFLJ;

    public int getYGID() {
        return YGID;
    }

    public void setYGID(int YGID) {
        this.YGID = YGID;
    }

    public String getYGXM() {
        return YGXM;
    }

    public void setYGXM(String YGXM) {
        this.YGXM = YGXM;
    }

    public String getYGZH() {
        return YGZH;
    }

    public void setYGZH(String YGZH) {
        this.YGZH = YGZH;
    }

    /** Skin path, ending in "/". */
    public String getPFLJ() {
        return PFLJ;
    }

    public void setPFLJ(String PFLJ) {
        this.PFLJ = PFLJ;
    }
}
