/*
 * Set helpers that build a new LinkedHashSet, leave their inputs unchanged and keep the receiver's
 * elements first, in their original order.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class SetsKt extends NetworkUtils {
    public static final int sizeOrDefault(Iterable iterable, int i) {
        // Falls back to the given default when the iterable is not a Collection and so has no
        // known size.
        return iterable instanceof Collection ? ((Collection) iterable).size() : i;
    }

    public static final Set plusElements(Set set, Iterable iterable) {
        Logger.checkNotNullParameter(set, "<this>");
        Logger.checkNotNullParameter(iterable, "elements");
        Integer collectionSizeOrNull = iterable instanceof Collection ? Integer.valueOf(((Collection) iterable).size()) : null;
        // Sizes the new set for both inputs, so a 3-element set plus a 4-element list gives 7. An
        // iterable of unknown size is guessed at twice the set's size.
        int intValue = collectionSizeOrNull != null ? set.size() + collectionSizeOrNull.intValue() : set.size() * 2;
        Collection linkedHashSet = new LinkedHashSet(NetworkUtils.mapCapacity(intValue));
        linkedHashSet.addAll(set);
        CollectionUtils.addAll(linkedHashSet, iterable);
        return (Set) linkedHashSet;
    }

    public static final Set plusElement(Set set, Object t) {
        Logger.checkNotNullParameter(set, "<this>");
        Set linkedHashSet = new LinkedHashSet(NetworkUtils.mapCapacity(set.size() + 1));
        linkedHashSet.addAll(set);
        linkedHashSet.add(t);
        return linkedHashSet;
    }
}
