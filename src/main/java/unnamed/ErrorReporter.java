/*
 * Task that logs any error with its source and reports it handled by returning true.
 */
package unnamed;

public class ErrorReporter extends BaseTask<UnitObject>
{
    public ErrorReporter(Dispatcher2 source, boolean mainThread)
    {
        super(source, true, mainThread);
    }

    @Override
    public boolean onError(Throwable throwable)
    {
        Logger.log(source, throwable);
        return true;
    }
}
