/*
 * Focus handler for one movie poster item. On gaining focus it marks the view selected and
 * animates the holder's item view to 105% scale. On losing focus it clears the selection and
 * animates the scale back to 100%.
 */
package unnamed;

import android.view.View;

public class PosterFocusListener implements View.OnFocusChangeListener {

    public final MovieAdapter.MovieViewHolder holder;

    public PosterFocusListener(MovieAdapter adapter, MovieAdapter.MovieViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.setSelected(true);
            holder.itemView.animate().scaleY(1.05f).scaleX(1.05f).start();

        } else {

            view.setSelected(false);
            holder.itemView.animate().scaleY(1f).scaleX(1f).start();

        }
    }
}
