package unnamed;

/**
 * What an UpdateCheckTask reports to; UpdateListener is the one the app uses.
 */
public interface ResultCallback {
}
