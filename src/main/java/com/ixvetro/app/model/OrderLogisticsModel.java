/*
 * Holds a list of logistics entries, each a time string and a context text. Logistic is a static
 * nested class, so it can be created without an outer instance.
 */
package com.ixvetro.app.model;

import java.util.List;

/**
 * 物流信息：按时间的物流记录
 */
public class OrderLogisticsModel {

    private List<Logistic> data;

    public List<Logistic> getData() {
        return data;
    }

    public static class Logistic {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
