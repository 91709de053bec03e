/*
 * Runnable holding a delay and target queue, defaulting to zero delay on the background queue.
 */
package unnamed;

public abstract class DelayedTask implements Runnable
{
    public long delay;
    public TaskQueue queue;

    public DelayedTask() { this(0, TaskQueues.BACKGROUND); }

    public DelayedTask(long delay, TaskQueue queue)
    {
        this.delay = delay;
        this.queue = queue;
    }
}
