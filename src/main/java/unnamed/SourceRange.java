package unnamed;

/**
 * A SourceElement subtype that declares no members of its own.
 */
public interface SourceRange extends SourceElement {
}
