package unnamed;

import javax.annotation.Nullable;

public final class ObjectPool
{
    public static @Nullable Segment head;
    public static long poolByteCount;

    // Take a reusable segment from the pool or create a new one if there is none available
    public static Segment take()
    {
        synchronized(ObjectPool.class)
        {
            Segment result = head;
            if(result != null)
            {
                head = result.next;
                result.next = null;
                // Every segment counts as 8192 bytes, however much of it is filled.
                poolByteCount -= 8192L;
                return result;
            }
        }

        // The pool is empty here, so a new segment is allocated outside the lock.
        return new Segment();
    }

    // Recycle a segment back into the pool; each segment counts 8192 bytes, the pool holds at most 65536
    public static void recycle(Segment segment)
    {
        // Only segments detached from any chain may be pooled; a linked one throws.
        if(segment.next != null || segment.prev != null) throw new IllegalArgumentException();

        // Shared segments are never pooled.
        if(!segment.shared)
        {
            synchronized(ObjectPool.class)
            {
                long newPoolByteCount = poolByteCount + 8192L;
                // A full pool drops the segment instead, leaving it to garbage collection; at most
                // 8 segments fit in 65536 bytes.
                if(newPoolByteCount > 65536L) return;

                poolByteCount = newPoolByteCount;
                segment.next = head;
                // Reset to empty so the next take() starts with no data.
                segment.pos = segment.limit = 0;
                head = segment;
            }
        }
    }
}
