/*
 * Models a nested result: a code string plus a list of AdvModel entries, each holding its own list
 * of SecModel entries. All three classes are plain mutable beans with getters and setters only.
 * AdvModel and SecModel are non-static inner classes of WeixinResult, so each instance needs an
 * enclosing WeixinResult. SecModel is nested in WeixinResult, not in AdvModel, even though
 * AdvModel holds the SecModel list.
 */
package com.ixvetro.app.client.model;

import java.util.List;

public class WeixinResult {
    private String code;
    /**
     * Starts null; getData returns the stored list itself, so callers must handle null, and any
     * change they make to the returned list shows up here.
     */
    private List<AdvModel> data;

    public void setData(List<AdvModel> data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<AdvModel> getData() {
        return data;
    }

    public class AdvModel{
        private String biz_app_section_id;
        private String biz_app_page_id;
        /**
         * This list is the only link from an AdvModel to its SecModel entries; a SecModel's
         * biz_app_section_id is not checked against the owning AdvModel's biz_app_section_id.
         */
        private List<SecModel> section_content;

        private String seciton_type;
        private String section_name;
        /**
         * Only stored, never used for ordering: neither data nor section_content is sorted by
         * display_order here, so list order is whatever the setter received.
         */
        private int display_order;
        public String getBiz_app_section_id() {
            return biz_app_section_id;
        }

        public void setBiz_app_section_id(String biz_app_section_id) {
            this.biz_app_section_id = biz_app_section_id;
        }

        public String getBiz_app_page_id() {
            return biz_app_page_id;
        }

        public void setBiz_app_page_id(String biz_app_page_id) {
            this.biz_app_page_id = biz_app_page_id;
        }

        public List<SecModel> getSection_content() {
            return section_content;
        }

        public void setSection_content(List<SecModel> section_content) {
            this.section_content = section_content;
        }

        public String getSeciton_type() {
            return seciton_type;
        }

        public void setSeciton_type(String seciton_type) {
            this.seciton_type = seciton_type;
        }

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }

        public int getDisplay_order() {
            return display_order;
        }

        public void setDisplay_order(int display_order) {
            this.display_order = display_order;
        }
    }

    /**
     * Declared at the WeixinResult level, so creating one needs a WeixinResult instance, as in
     * result.new SecModel(), and not an AdvModel.
     */
    public class SecModel{
        private String biz_app_section_id;
        private String biz_app_section_content_id;
        private String content_name;
        private int display_order;
        private String content_url;
        private String content_img;

        public String getBiz_app_section_id() {
            return biz_app_section_id;
        }

        public void setBiz_app_section_id(String biz_app_section_id) {
            this.biz_app_section_id = biz_app_section_id;
        }

        public String getBiz_app_section_content_id() {
            return biz_app_section_content_id;
        }

        public void setBiz_app_section_content_id(String biz_app_section_content_id) {
            this.biz_app_section_content_id = biz_app_section_content_id;
        }

        public String getContent_name() {
            return content_name;
        }

        public void setContent_name(String content_name) {
            this.content_name = content_name;
        }

        public int getDisplay_order() {
            return display_order;
        }

        public void setDisplay_order(int display_order) {
            this.display_order = display_order;
        }

        public String getContent_url() {
            return content_url;
        }

        public void setContent_url(String content_url) {
            this.content_url = content_url;
        }

        public String getContent_img() {
            return content_img;
        }

        public void setContent_img(String content_img) {
            this.content_img = content_img;
        }
    }
}
