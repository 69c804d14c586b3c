/*
 * Holds a list of Template objects; getData returns null if the list is unset.
 */
package com.ixvetro.app.model;

import java.util.List;

/**
 * 相册书/台历模板列表的返回
 */
public class TemplateList {

    private List<Template> data;

    public List<Template> getData() {
        return data;
    }
}
