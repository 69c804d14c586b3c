// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api.ConsultSource), written from
// the app's callers: the description of where a consultation starts (page address, its title, and
// free text about the user) that is handed to Unicorn.openServiceActivity.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
