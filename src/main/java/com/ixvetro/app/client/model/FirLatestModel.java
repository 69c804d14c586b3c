/*
 * Holds a build number, version strings, URLs, a changelog and a nested Binary with one int size,
 * all as public fields with no accessors.
 */
package com.ixvetro.app.client.model;

public class FirLatestModel {
    public int build;
    public String installUrl;
    public String version;
    public String changelog;
    public String update_url;
    public String install_url;
    public String isUpdate;
    public Binary binary;
    public String name;
    public String  versionShort;

    public static class Binary {
        public int fsize;
    }
}
