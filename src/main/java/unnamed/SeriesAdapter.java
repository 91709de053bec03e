/*
 * A RecyclerView adapter that shows series as grid cards, working from its own copy of the list.
 * filterAndSort rebuilds that copy by year and title, optionally sorts it, and refreshes the whole
 * grid. Each bind attaches two listeners that capture the card's position. A click opens the
 * details screen and passes along the hosting SerieActivity's type and category filters. A long
 * click toggles the series in the fav_series table of the shared Global.db, then redraws the card
 * so that its favourite badge follows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrerix.BuenoPro.Global;
import com.syrerix.BuenoPro.R;
import com.syrerix.BuenoPro.SerieActivity;
import com.syrerix.BuenoPro.SerieDetailsActivity;
import com.syrerix.BuenoPro.model.Serie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * These are the rows shown on screen, and every position that the listeners and
     * onBindViewHolder use indexes into this list.
     */
    public List<Serie> series;

    public class SerieClickListener implements View.OnClickListener {
        /**
         * The position is captured at bind time; the full refresh in filterAndSort rebinds the
         * cards, and each rebind installs a fresh listener.
         */
        public final int position;

        public SerieClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Serie serie = SeriesAdapter.this.series.get(this.position);
            if (serie != null) {
                // The cast requires the adapter's context to be a SerieActivity; any other context
                // throws ClassCastException on click.
                SerieActivity serieActivity = (SerieActivity) SeriesAdapter.this.context;
                Intent intent = new Intent(serieActivity, SerieDetailsActivity.class);
                // The details screen receives the activity's current type, category and
                // subcategory along with the id of the series that was tapped.
                intent.putExtra("TYPE", serieActivity.type);
                intent.putExtra("CATEGORY_ID", serieActivity.categoryId);
                intent.putExtra("SUBCATEGORY_ID", serieActivity.subcategoryId);
                intent.putExtra("SERIE_ID", serie.id);
                serieActivity.startActivity(intent);
            }
        }
    }

    public class FavoriteToggleListener implements View.OnLongClickListener {
        public final int position;

        public FavoriteToggleListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            Serie serie = SeriesAdapter.this.series.get(this.position);
            // If the series is already a favourite, its row is deleted by id; otherwise a row is
            // inserted that copies its id, title, image, rating and year.
            if (Global.db.isFavorite(serie)) {
                Global.db.database.delete("fav_series", new StringBuilder("id=").append(serie.id).toString(), null);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", serie.id);
                contentValues.put("title", serie.title);
                contentValues.put("image", serie.image);
                contentValues.put("rating", serie.rating);
                contentValues.put("year", serie.year);
                Global.db.database.insert("fav_series", null, contentValues);
            }
            // Redraws only this card, whose bind checks isFavorite again to show or hide the
            // badge.
            SeriesAdapter.this.notifyItemChanged(this.position);
            // Returning true consumes the long click.
            return true;
        }
    }

    public SeriesAdapter(Context context, List<Serie> list) {
        // Copying into a new list means later changes to the caller's list have no effect here
        // until filterAndSort is called.
        this.series = new ArrayList<>();
        this.series.addAll(list);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.series.size();
    }

    /**
     * sortOrder picks the order: 1 is rating ascending, 2 rating descending, 3 title A to Z, 4
     * title Z to A, and any other value keeps list order. yearIndex is an offset back from 2023,
     * where 0 means any year.
     */
    public void filterAndSort(List<Serie> list, int sortOrder, int yearIndex, String query) {
        this.series.clear();
        // The query is lowercased once, so the match ignores case; an empty query keeps every
        // title.
        String lowerQuery = query.toLowerCase();
        // For example, yearIndex 3 gives 2020, and only series whose year string is exactly "2020"
        // pass the filter.
        int year = 2023 - yearIndex;
        for (Serie serie : list) {
            // The length check rejects empty or malformed years before the text comparison;
            // yearIndex 0 skips the year test entirely.
            if (yearIndex == 0 || (serie.year.length() == 4 && String.valueOf(year).contentEquals(serie.year))) {
                if (lowerQuery.length() == 0 || serie.title.toLowerCase().contains(lowerQuery)) {
                    this.series.add(serie);
                }
            }
        }
        if (sortOrder == 1) {
            Collections.sort(this.series, new Comparator<Serie>() {
                @Override
                public int compare(Serie lhs, Serie rhs) {
                    // Ratings are compared as unboxed numbers; equal ratings return 0, so
                    // Collections.sort, being stable, keeps their filtered order.
                    if (lhs.rating < rhs.rating) {
                        return -1;
                    }
                    return lhs.rating > rhs.rating ? 1 : 0;
                }
            });
        } else if (sortOrder == 2) {
            Collections.sort(this.series, new Comparator<Serie>() {
                @Override
                public int compare(Serie lhs, Serie rhs) {
                    if (lhs.rating > rhs.rating) {
                        return -1;
                    }
                    return lhs.rating < rhs.rating ? 1 : 0;
                }
            });
        } else if (sortOrder == 3) {
            Collections.sort(this.series, new Comparator<Serie>() {
                @Override
                public int compare(Serie lhs, Serie rhs) {
                    // Titles are compared without regard to case, so "alpha" and "Alpha" count as
                    // equal and keep their filtered order.
                    return lhs.title.compareToIgnoreCase(rhs.title);
                }
            });
        } else if (sortOrder == 4) {
            Collections.sort(this.series, new Comparator<Serie>() {
                @Override
                public int compare(Serie lhs, Serie rhs) {
                    // Negating the case-insensitive comparison reverses the order, giving Z to A.
                    return -lhs.title.compareToIgnoreCase(rhs.title);
                }
            });
        }
        // The whole list may have changed, so every card is rebound rather than notified one by
        // one.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The card is inflated with the parent for layout parameters but not attached;
        // RecyclerView attaches it itself.
        return new SerieViewHolder(LayoutInflater.from(this.context).inflate(R.layout.grid_item_v, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SerieViewHolder holder = (SerieViewHolder) viewHolder;
        Serie serie = this.series.get(position);
        // An empty year hides its label; any other year is shown as written.
        if (serie.year.length() == 0) {
            holder.yearView.setVisibility(View.GONE);
        } else {
            holder.yearView.setVisibility(View.VISIBLE);
            holder.yearView.setText(serie.year);
        }
        // A rating of 0.0 counts as unrated and is hidden; otherwise 7.5 shows as "★7.5".
        if (serie.rating.doubleValue() == 0.0d) {
            holder.ratingView.setVisibility(View.GONE);
        } else {
            holder.ratingView.setVisibility(View.VISIBLE);
            holder.ratingView.setText(new StringBuilder("★").append(String.valueOf(serie.rating)).toString());
        }
        holder.titleView.setText(serie.title);
        // Glide loads the poster from the series image value into the card, with the request tied
        // to the item view.
        Glide.with(holder.itemView).load(serie.image).into(holder.posterView);
        // New listeners on every bind make recycled views act on their current position, not on
        // the one they had before.
        holder.itemView.setOnClickListener(new SerieClickListener(position));
        holder.itemView.setOnLongClickListener(new FavoriteToggleListener(position));
        // The card is made focusable, and its focus changes go to an ItemFocusListener that holds
        // this adapter and this holder.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(new ItemFocusListener(this, holder));
        // The badge is shown only when the database reports a favourite, so it reflects each
        // toggle after notifyItemChanged.
        if (Global.db.isFavorite(serie)) {
            holder.favView.setVisibility(View.VISIBLE);
        } else {
            holder.favView.setVisibility(View.GONE);
        }
    }

    public static class SerieViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView posterView;
        public TextView ratingView;
        public TextView yearView;
        public ImageView favView;

        /**
         * The title and poster views are looked up with ids from the androidx.media and
         * androidx.transition R classes, and the others with the app's own ids.
         */
        public SerieViewHolder(View view) {
            super(view);
            this.yearView = view.findViewById(R.id.year);
            this.titleView = view.findViewById(androidx.media.R.id.text);
            this.posterView = view.findViewById(androidx.transition.R.id.image);
            this.ratingView = view.findViewById(R.id.rating);
            this.favView = view.findViewById(R.id.grid_fav);
        }
    }
}
