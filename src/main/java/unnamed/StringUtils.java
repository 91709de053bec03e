package unnamed;

public class StringUtils {
    /**
     * A StringBuilder that starts with the text.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
