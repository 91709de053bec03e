/*
 * Immutable holder for a primary and a secondary value, either of which may be null.
 */
package unnamed;

import javax.annotation.Nullable;

public final class NullablePair {
    public NullablePair(PrimaryValue primaryValue, SecondaryValue secondaryValue) {
        this.primary = primaryValue;
        this.secondary = secondaryValue;
    }
    @Nullable public final PrimaryValue primary;
    @Nullable public final SecondaryValue secondary;
}
