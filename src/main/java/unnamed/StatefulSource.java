/*
 * A Stateful source that can copy itself and resolve a Transition from transition arguments.
 */
package unnamed;

public interface StatefulSource<S> extends Stateful<S> {
    StatefulSource<S> copy();

    Transition resolve(Transition.TransitionArgs transitionArgs);
}
