/*
 * A request that keeps its own ListenerSet and, on unregister, removes the listener both from the
 * base class and from that set; clone delegates to copy.
 */
package unnamed;

public class TrackedRequest extends BaseRequest {
    public final ListenerSet listeners;

    public TrackedRequest(RequestSource source, String str, RequestOptions options) {
        super(source, null, options);
        this.listeners = new ListenerSet();
    }

    @Override
    public void unregisterListener(RequestListener listener) {
        super.unregisterListener(listener);
        this.listeners.remove(listener);
    }

    @Override
    public TrackedRequest copy() {
        return (TrackedRequest) super.copy();
    }

    @Override
    public Object clone() {
        return copy();
    }
}
