/*
 * Groups unrelated static helpers: HTTP/2 error-code conversion and naming, loading a dispatcher
 * factory, small string builders, map filling, logging and an Unsafe compare-and-swap loop. The
 * error helpers share the ordinals 1 to 11: toHttp2Code gives an ordinal's wire code, errorName
 * gives its name, and fromHttp2Code scans errorCodes() through toHttp2Code to invert the mapping.
 * INSTANCE lets the class act as a TrackSelector.InvalidationListener.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;

import sun.misc.Unsafe;

public final class Http2Utils implements TrackSelector.InvalidationListener {
    public static final Http2Utils INSTANCE = new Http2Utils();

    public static int[] errorCodes() {
        return EnumValues.values(11);
    }

    /**
     * Returns an iterator over one AndroidDispatcherFactory, and rethrows any failure while
     * building it as ServiceConfigurationError, the error type java.util.ServiceLoader reports for
     * provider failures.
     */
    public static Iterator loadServices() {
        try {
            return Arrays.asList(new DispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
    }

    /**
     * String.valueOf turns a null input into the text "null", so lengthPlus(null, 2) returns 6
     * rather than throwing.
     */
    public static int lengthPlus(String input, int offset) {
        return String.valueOf(input).length() + offset;
    }

    /**
     * Linear remap that subtracts the old origin, scales, then adds the new origin; value 5,
     * oldMin 2, scale 3, newMin 1 gives (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleAndShift(float value, float oldMin, float scale, float newMin) {
        return ((value - oldMin) * scale) + newMin;
    }

    /**
     * Linear search that returns the first ordinal whose wire code matches, so wire code 7 yields
     * ordinal 5 when 5 is in errorCodes(); unmatched codes such as 4 to 6 yield 0.
     */
    public static int fromHttp2Code(int http2Code) {
        for (int errorCode : errorCodes()) {
            if (toHttp2Code(errorCode) == http2Code) {
                return errorCode;
            }
        }
        return 0;
    }

    public static String concatTwo(int capacity, String left, String right) {
        return new StringBuilder(capacity).append(left).append(right).toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatWithCapacity(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String concatMixed(String prefix, int first, String suffix, int second) {
        return prefix + first + suffix + second;
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(recyclerView.exceptionLabel());
        return builder.toString();
    }

    public static StringBuilder concatPair(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    public static StringBuilder buildThreePart(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildStringBuilder(int capacity, String part1, String part2, String part3, String part4) {
        return new StringBuilder(capacity).append(part1).append(part2).append(part3).append(part4);
    }

    /**
     * The int values are autoboxed to Integer, and if two keys are equal the later put replaces
     * the earlier value.
     */
    public static void putEntries(int value, HashMap map, String key1, int value2, String key2, int value3, String key3, int value4, String key4) {
        map.put(key1, value);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
    }

    /**
     * The tag comes last in the parameters but goes first to Log.w, and the value follows the
     * message with no separator.
     */
    public static void logWarning(String message, int value, String tag) {
        Log.w(tag, message + value);
    }

    // Retries the swap as long as the field still holds the expected value.
    public static boolean compareAndSwapRetry(Unsafe unsafe, Object target, long offset, Object expected, Object update) {
        do {
            if (unsafe.compareAndSwapObject(target, offset, expected, update)) {
                return true;
            }
        } while (unsafe.getObject(target, offset) == expected);
        // Reached only when the field holds an object other than expected, so another writer
        // changed it and no swap was made.
        return false;
    }

    // Maps an internal error ordinal to its HTTP/2 wire code.
    public static int toHttp2Code(int errorCode) {
        if (errorCode == 1) {
            return 0;
        }
        if (errorCode == 2) {
            return 1;
        }
        if (errorCode == 3) {
            return 2;
        }
        if (errorCode == 4) {
            return 3;
        }
        if (errorCode == 5) {
            return 7;
        }
        if (errorCode == 6) {
            return 8;
        }
        if (errorCode == 7) {
            return 9;
        }
        if (errorCode == 8) {
            return 10;
        }
        if (errorCode == 9) {
            return 11;
        }
        if (errorCode == 10) {
            return 12;
        }
        if (errorCode == 11) {
            return 13;
        }
        throw null;
    }

    /**
     * Uses the same ordinals as toHttp2Code, but any other value returns the string "null" instead
     * of throwing.
     */
    public static String errorName(int errorCode) {
        if (errorCode == 1) {
            return "NO_ERROR";
        }
        if (errorCode == 2) {
            return "PROTOCOL_ERROR";
        }
        if (errorCode == 3) {
            return "INTERNAL_ERROR";
        }
        if (errorCode == 4) {
            return "FLOW_CONTROL_ERROR";
        }
        if (errorCode == 5) {
            return "REFUSED_STREAM";
        }
        if (errorCode == 6) {
            return "CANCEL";
        }
        if (errorCode == 7) {
            return "COMPRESSION_ERROR";
        }
        if (errorCode == 8) {
            return "CONNECT_ERROR";
        }
        if (errorCode == 9) {
            return "ENHANCE_YOUR_CALM";
        }
        if (errorCode == 10) {
            return "INADEQUATE_SECURITY";
        }
        if (errorCode == 11) {
            return "HTTP_1_1_REQUIRED";
        }
        return "null";
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        DownloadHelper.B();
    }
}
