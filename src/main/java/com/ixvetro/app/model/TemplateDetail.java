/*
 * Wraps a single Detail object from the db model package, read through getDetail.
 */
package com.ixvetro.app.model;

import com.ixvetro.app.db.model.Detail;

/**
 * DIY模板详情的返回：模板内容（页面列表）
 */
public class TemplateDetail {

    private Detail detail;

    public Detail getDetail() {
        return detail;
    }
}
