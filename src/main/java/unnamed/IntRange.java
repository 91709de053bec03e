/*
 * Closed integer range from first to last with step 1, empty whenever first exceeds last.
 */
package unnamed;

public final class IntRange extends IntProgression implements ClosedRange<Integer> {

    public static final IntRange NONE = null;
    /**
     * Any range whose first is greater than its last is empty; 1..0 is one such range.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int i, int i2) {
        super(i, i2, 1);
    }

    @Override
    public Integer getEndInclusive() {
        return Integer.valueOf(this.last);
    }

    @Override
    public Integer getStart() {
        return Integer.valueOf(this.first);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // All empty ranges compare equal whatever their bounds, so 5..2 equals 1..0; otherwise
            // both ends must match.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                if (this.first != intRange.first || this.last != intRange.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            // Every empty range hashes to -1, which keeps hashCode consistent with equals treating
            // all empty ranges as one.
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    @Override
    public boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public String toString() {
        return this.first + ".." + this.last;
    }
}
