package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP GET for the server's JSON answers.
 */
public class NetworkUtils {

    /**
     * Returns the body as UTF-8 text, or null on any failure or a status other than 200.
     */
    public static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect, 15 s between reads.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Only 200 counts; any other status, including other 2xx codes, gives null.
            if (connection.getResponseCode() != 200) return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early return and a failure.
            if (connection != null) connection.disconnect();
        }
    }
}
