package unnamed;

/**
 * How an update check shows its result: 0 dialog, 1 snackbar, 2 notification. For the snackbar
 * duration, 1 is indefinite.
 */
public class DisplayModes {
    /**
     * Any mode outside 0 to 2 gives -1.
     */
    public static int getMode(int mode) {
        return mode >= 0 && mode <= 2 ? mode : -1;
    }
}
