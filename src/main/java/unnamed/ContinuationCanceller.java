/*
 * A cancel handler tied to one RetryTarget owner: invoking it with a Throwable reports the
 * inherited target as cancelled to that owner, and isRecoverable lets the target itself judge the
 * cause.
 */
package unnamed;

public final class ContinuationCanceller extends BaseCancelHandler implements CancelHandler {
    public final RetryTarget owner;

    public ContinuationCanceller(RetryTarget retryTarget) {
        this.owner = retryTarget;
    }

    @Override
    public Object invoke(Object obj) {
        // The cast accepts null or any Throwable; any other argument throws ClassCastException
        // before the owner is told.
        onCancelled((Throwable) obj);
        return UnitObject.INSTANCE;
    }

    @Override
    public void onCancelled(Throwable th) {
        this.owner.onTargetCancelled(getTarget());
    }

    @Override
    public ResumeTarget getResumeTarget() {
        return getTarget();
    }

    @Override
    public boolean isRecoverable(Throwable th) {
        return getTarget().notifyCancelled(th);
    }
}
