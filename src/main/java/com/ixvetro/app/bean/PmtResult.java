/*
 * Holds the text that describes a promotion result.
 */
package com.ixvetro.app.bean;

/**
 * 优惠结果说明
 */
public class PmtResult {
    private String resultDesc;

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
