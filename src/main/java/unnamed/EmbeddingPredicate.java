/*
 * Predicate that holds one target and a kind, and forwards the target and the tested object to a
 * static EmbeddingAdapter method. Kind 0 takes a Set and an Activity, kind 1 a Set and an Intent,
 * and any other kind a SplitRule and WindowMetrics. A mismatched argument fails with
 * ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowMetrics;

import androidx.window.embedding.EmbeddingAdapter;
import androidx.window.embedding.SplitRule;

import java.util.Set;
import java.util.function.Predicate;

public final class EmbeddingPredicate implements Predicate {
    public final int kind;
    public final Object target;

    public EmbeddingPredicate(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return EmbeddingAdapter.a((Set) this.target, (Activity) obj);
            case 1:
                return EmbeddingAdapter.c((Set) this.target, (Intent) obj);
            default:
                return EmbeddingAdapter.A((SplitRule) this.target, (WindowMetrics) obj);
        }
    }
}
