/*
 * A Handle that tests throwables for recoverability and exposes a Continuation.
 */
package unnamed;

public interface RecoverableFailure extends Handle {
    boolean isRecoverable(Throwable th);

    Continuation getResult();
}
