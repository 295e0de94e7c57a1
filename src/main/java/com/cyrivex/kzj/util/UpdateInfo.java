/*
 * Plain holder for the version, description, download url and force-update flag of an update. All
 * are strings and stay null until set.
 */
package com.cyrivex.kzj.util;

/**
 * The newest version as the update text describes it.
 */
public class UpdateInfo {
    private String version;
    private String description;
    private String url;
    /**
     * Kept as a string rather than a boolean; the accessor's comment gives the value that marks a
     * forced update.
     */
    private String foceUpdate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * "forceUpdate" when the update may not be skipped.
     */
    public String getFoceUpdate() {
        return foceUpdate;
    }

    public void setFoceUpdate(String foceUpdate) {
        this.foceUpdate = foceUpdate;
    }
}
