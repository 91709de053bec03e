/*
 * A Cloneable marker interface with an empty nested Tag interface.
 */
package unnamed;

public interface Tagged extends Cloneable {

    public interface Tag {
    }
}
