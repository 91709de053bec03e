/*
 * Runs UpdateCheckTask's result step by calling onPostExecute directly, with a Robolectric-hosted
 * activity whose installed versionName each test sets through the shadow package manager. Each
 * check builds a fresh UpdateState in display mode 1 and hands it a VersionInfo. The tests then
 * read three things: whether a snackbar was set, which failure codes reached the listener, and the
 * prefSuccessfulChecks counter, which the expectations show persisting across checks within one
 * test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules of UpdateCheckTask's result, as MainActivity sets the check up (snackbar mode). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {
    private AppCompatActivity activity;
    /**
     * Error codes passed to onCheckFailed, in order of arrival. JUnit creates a new instance for
     * each test method, so every test starts with an empty list.
     */
    private final List<Integer> failures = new ArrayList<>();

    @Before
    public void host() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void installedVersion(String name) {
        // Mutates the PackageInfo that the shadow keeps for this package, so later version lookups
        // in the same test see the given name.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = name;
    }

    /** Runs the task's result step on the server's answer, as onPostExecute receives it. */
    private UpdateState check(String latestName, int interval) {
        UpdateState state = new UpdateState(activity);
        state.displayMode = 1;
        state.checkInterval = interval;
        VersionInfo latest = new VersionInfo();
        latest.versionName = latestName;
        latest.versionCode = 0;
        latest.updateUrl = "http://127.0.0.1:8089/app.apk";
        new UpdateCheckTask(activity, false, 6, "unused", new UpdateListener(state) {
            @Override
            public void onCheckFailed(int error) {
                failures.add(error);
            }
        }).onPostExecute(latest);
        return state;
    }

    private int successfulChecks() {
        return new PreferenceStore(activity).prefs.getInt("prefSuccessfulChecks", 0);
    }

    @Test
    public void versionNamesCompareByNumericParts() {
        installedVersion("1.9");
        assertNotNull(check("1.10", 1).snackbar);
        assertEquals(1, successfulChecks());

        installedVersion("1.10");
        assertNull(check("1.9", 1).snackbar);
        // A leading letter is expected to count as no newer than 1.10. Like 1.9, "v1.10" shows
        // nothing and adds no successful check, so the counter stays at 1.
        assertNull(check("v1.10", 1).snackbar);
        assertEquals(1, successfulChecks());
    }

    @Test
    public void aVersionNameWithoutDigitsFailsWithCodeOne() {
        assertNull(check("latest", 1).snackbar);
        // Exactly one failure is expected, with code 1.
        assertEquals(List.of(1), failures);
    }

    @Test
    public void anUpdateIsShownOnEveryIntervalthCheckThatFindsOne() {
        installedVersion("1.0");
        assertNotNull(check("2.0", 2).snackbar);
        // With interval 2, the counter goes 1, 2, 3 and the snackbar is expected only on the first
        // and third checks.
        assertNull(check("2.0", 2).snackbar);
        assertNotNull(check("2.0", 2).snackbar);
        assertEquals(3, successfulChecks());
    }
}
