// Stand-in for the device face SDK's version holder, filled by FaceEngine.getVersion.
package com.arcsoft.face;

/**
 * Keeps three strings from package-private set; only toString reads them.
 */
public class VersionInfo {

    private String version;
    private String buildDate;
    private String copyRight;

    public VersionInfo() {
    }

    void set(String version, String buildDate, String copyRight) {
        this.version = version;
        this.buildDate = buildDate;
        this.copyRight = copyRight;
    }

    @Override
    public String toString() {
        return "VersionInfo{version='" + version + "', buildDate='" + buildDate
                + "', copyRight='" + copyRight + "'}";
    }
}
