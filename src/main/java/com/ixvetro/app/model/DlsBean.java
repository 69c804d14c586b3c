/*
 * A plain mutable record of one item with an id, a name, a detail text and a cost price;
 * OrderSettle carries a list of these in its dls field.
 */
package com.ixvetro.app.model;

public class DlsBean {

    private int id;
    private String dt_name;
    private String detail;
    private double costprice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDt_name() {
        return dt_name;
    }

    public void setDt_name(String dt_name) {
        this.dt_name = dt_name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getCostprice() {
        return costprice;
    }

    public void setCostprice(double costprice) {
        this.costprice = costprice;
    }

    /**
     * Both string fields are quoted, so a null name prints as 'null', while the id and the cost
     * price print unquoted.
     */
    @Override
    public String toString() {
        return "DlsBean{" +
                "id=" + id +
                ", dt_name='" + dt_name + '\'' +
                ", detail='" + detail + '\'' +
                ", costprice=" + costprice +
                '}';
    }
}
