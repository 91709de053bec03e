/*
 * Abstract subtype of BaseRoute that adds no members of its own.
 */
package unnamed;

public abstract class MediaSourceBase extends BaseRoute {
}
