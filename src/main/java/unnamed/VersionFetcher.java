package unnamed;

import org.json.JSONObject;

/**
 * Reads the update source's JSON: {"latestVersion","latestVersionCode","url","releaseNotes"}.
 */
public class VersionFetcher {
    public final String url;
    public final int format;

    public VersionFetcher(String url, int format) {
        this.url = url;
        this.format = format;
    }

    /**
     * The latest version, or null when the source cannot be read or lacks a field.
     */
    public VersionInfo fetch() {
        try {
            JSONObject json = new JSONObject(NetworkUtils.fetch(url));
            VersionInfo info = new VersionInfo();
            // A missing latestVersion or url throws, and the method returns null. versionCode
            // defaults to 0 and releaseNotes to an empty string. The name and URL are trimmed.
            info.versionName = json.getString("latestVersion").trim();
            info.versionCode = json.optInt("latestVersionCode", 0);
            info.updateUrl = json.getString("url").trim();
            info.releaseNotes = json.optString("releaseNotes", "");
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
