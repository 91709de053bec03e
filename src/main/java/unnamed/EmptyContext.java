/*
 * A stateless singleton element that is its own key, with every Transition operation forwarded to
 * the interface's default implementations.
 */
package unnamed;

public final class EmptyContext implements Transition.TransitionArgs, Transition.Key<EmptyContext> {
    /**
     * The class has no fields, so one shared instance serves every caller.
     */
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public <E extends Transition.TransitionArgs> E get(Transition.Key<E> key) {
        return Transition.TransitionArgs.DefaultImpls.get(this, key);
    }

    @Override
    public <R> R fold(R r, Operation<? super R, ? super Transition.TransitionArgs, ? extends R> operation) {
        return Transition.TransitionArgs.DefaultImpls.fold(this, r, operation);
    }

    @Override
    public Transition plus(Transition transition) {
        return Transition.TransitionArgs.DefaultImpls.plus(this, transition);
    }

    @Override
    public Transition minusKey(Transition.Key<?> key) {
        return Transition.TransitionArgs.DefaultImpls.minusKey(this, key);
    }

    @Override
    public Transition.Key<?> getKey() {
        // Returning itself lets INSTANCE serve both as the element and as the key that identifies
        // it.
        return this;
    }
}
