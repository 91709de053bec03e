/*
 * Pairs a Throwable with a Transition and forwards get, fold, plus and minusKey unchanged to that
 * delegate; the error is only stored for readers of the public field.
 */
package unnamed;

public final class ErrorContext implements Transition {
    public final Throwable error;
    public final Transition delegate;

    public ErrorContext(Throwable th, Transition transition) {
        this.error = th;
        this.delegate = transition;
    }

    @Override
    public <R> R fold(R r, Operation<? super R, ? super Transition.TransitionArgs, ? extends R> operation) {
        return this.delegate.fold(r, operation);
    }

    @Override
    public <E extends Transition.TransitionArgs> E get(Transition.Key<E> key) {
        return this.delegate.get(key);
    }

    @Override
    public Transition minusKey(Transition.Key<?> key) {
        return this.delegate.minusKey(key);
    }

    @Override
    public Transition plus(Transition transition) {
        // The result is built by the delegate alone, not wrapped in a new ErrorContext.
        return this.delegate.plus(transition);
    }
}
