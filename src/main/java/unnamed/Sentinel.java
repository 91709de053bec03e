package unnamed;

public interface Sentinel
{
    /**
     * Shared stateless marker; compare it by identity, never by contents.
     */
    Sentinel INSTANCE = new Sentinel() { };
}
