package com.ijipin.system;

import java.io.Serializable;

/** One bar (XT_LMB row), kept in the session as "BarInfor". */
public class BarInfor implements Serializable {
    private int LMID;
    private String LMMC;

    public int getLMID() {
        return LMID;
    }

    public void setLMID(int LMID) {
        this.LMID = LMID;
    }

    public String getLMMC() {
        return LMMC;
    }

    public void setLMMC(String LMMC) {
        this.LMMC = LMMC;
    }
}
