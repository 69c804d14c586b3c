/*
 * Pairs a PrintModel detail with a long dgid; dgid reads 0 and detail is null until their setters
 * run.
 */
package com.ixvetro.app.client.model;

public class PrintAllModel {
    private PrintModel detail;
    private long dgid;

    public long getDgid() {
        return dgid;
    }

    public void setDgid(long dgid) {
        this.dgid = dgid;
    }

    public PrintModel getDetail() {
        return detail;
    }

    public void setDetail(PrintModel detail) {
        this.detail = detail;
    }
}
