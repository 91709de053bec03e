/*
 * Memberless marker interface whose EMPTY constant is a shared anonymous instance.
 */
package unnamed;

public interface Marker {
    public static final Marker EMPTY = new Marker() {};
}
