/*
 * A Runnable that carries out one of two androidx UI actions, chosen by kind. Kind 0 invalidates a
 * ComponentActivity's menu; any other kind passes the target to ComponentDialog.a. The target must
 * be of the type that its kind casts to.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;

    public RunnableTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ComponentActivity) this.target).invalidateMenu();
                return;
            default:
                ComponentDialog.a((ComponentDialog) this.target);
                return;
        }
    }
}
