/*
 * Holds the app update description read from apk_updata.txt in the tests: version code and name,
 * the download URL, a force flag and downloadBy. MainActivityTest shows a dialog only when
 * version_code is above the installed 1.
 */
package info.zenvetia.x5movie.entity;

public class UpdateAppBean {
    private int version_code;
    private String version_name;
    private String url;
    private boolean force;
    private String downloadBy;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }

    public String getDownloadBy() {
        return downloadBy;
    }
}
