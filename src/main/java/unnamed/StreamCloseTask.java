/*
 * Named task that resets one HTTP/2 stream with error code 6, then drops that stream from
 * pushRequests while holding the connection's lock. If writing the reset throws IOException, the
 * exception is ignored and the removal does not happen.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public class StreamCloseTask extends NamedTask {
    public final int streamId;
    public final Http2Connection call;

    public StreamCloseTask(Http2Connection call, String str, Object[] args, int streamId, List list, boolean createdByOriginServer) {
        super(str, args);
        this.call = call;
        this.streamId = streamId;
    }

    @Override
    public void execute() {
        try {
            Http2Connection con = this.call;
            con.writer.resetStream(this.streamId, 6);
            synchronized (this.call) {
                this.call.pushRequests.remove(this.streamId);
            }
        } catch (IOException ignored) {
        }
    }
}
