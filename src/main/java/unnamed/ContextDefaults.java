/*
 * Defines a shared EMPTY instance, an anonymous implementation with no overrides.
 */
package unnamed;

public interface ContextDefaults {
    public static final ContextDefaults EMPTY = new ContextDefaults() {
    };
}
