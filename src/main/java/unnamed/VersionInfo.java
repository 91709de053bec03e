package unnamed;

/**
 * The latest version that the update source offers.
 */
public class VersionInfo {
    public String versionName;
    /**
     * 0 when the source gives no latestVersionCode.
     */
    public Integer versionCode;
    public String updateUrl;
    public String releaseNotes;
}
