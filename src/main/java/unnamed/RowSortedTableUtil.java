/*
 * Static pass-throughs that return a RowSortedTable's row map and row key set as raw Map and Set.
 */
package unnamed;

import com.google.common.collect.RowSortedTable;

import java.util.Map;
import java.util.Set;

public final class RowSortedTableUtil<R, C, V> {
    public static Map rowMap(RowSortedTable rowSortedTable) {
        return rowSortedTable.rowMap();
    }

    public static Set rowKeySet(RowSortedTable rowSortedTable) {
        return rowSortedTable.rowKeySet();
    }
}
