/*
 * Adapts an OutputStream to the Sink interface. write drains the requested bytes from the head of
 * a Buffer's segment chain into the stream, checking the timeout before each chunk. flush and
 * close pass straight through to the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class OutputStreamSink implements Sink {
  public final OutputStream out;
  public final Timeout timeout;

  public OutputStreamSink(Timeout timeout, OutputStream out) {
    this.timeout = timeout;
    this.out = out;
  }

  @Override public void write(Buffer source, long byteCount) throws IOException {
    BufferChecks.checkOffsetAndCount(source.size, 0, byteCount);
    while (byteCount > 0) {
      timeout.throwIfReached();
      Segment head = source.head;
      // Copies at most the readable bytes of the head segment. For example, 10000 requested with
      // 8192 readable copies 8192 on this pass and 1808 on the next.
      int toCopy = (int) Math.min(byteCount, head.limit - head.pos);
      out.write(head.data, head.pos, toCopy);

      head.pos += toCopy;
      byteCount -= toCopy;
      source.size -= toCopy;

      // A fully read segment is unlinked and returned to the pool, so the next pass reads from the
      // following segment.
      if (head.pos == head.limit) {
        source.head = head.pop();
        SegmentPool.recycle(head);
      }
    }
  }

  @Override public void flush() throws IOException {
    out.flush();
  }

  @Override public void close() throws IOException {
    out.close();
  }

  @Override public Timeout timeout() {
    return timeout;
  }

  @Override public String toString() {
    return StringBuilders.of("sink(").append(out).append(")").toString();
  }
}
