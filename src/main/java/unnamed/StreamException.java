package unnamed;

import java.io.IOException;

/**
 * Carries no message or extra fields; it is told apart from other IOExceptions only by its type.
 */
public final class StreamException extends IOException
{
}
