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

/**
 * Grid adapter for series posters; it keeps its own copy of the list so filtering never alters the
 * caller's list.
 */
public class SeriesAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Serie> series;

    public class SerieClickListener implements View.OnClickListener {
        public final int position;

        public SerieClickListener(int i) {
            this.position = i;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // The position was captured when the row was bound, so this lookup relies on the list
            // not shrinking between bind and click.
            Serie serie = SeriesAdapter.this.series.get(this.position);
            if (serie != null) {
                // The context is cast to SerieActivity, so this adapter only works when it is
                // hosted by that activity.
                SerieActivity serieActivity = (SerieActivity) SeriesAdapter.this.context;
                int id = serie.id;
                Intent intent = new Intent(serieActivity, SerieDetailsActivity.class);
                intent.putExtra("TYPE", serieActivity.type);
                intent.putExtra("CATEGORY_ID", serieActivity.categoryId);
                intent.putExtra("SUBCATEGORY_ID", serieActivity.subcategoryId);
                intent.putExtra("SERIE_ID", id);
                serieActivity.startActivity(intent);
            }
        }
    }

    public class FavoriteToggleListener implements View.OnLongClickListener {
        public final int position;

        public FavoriteToggleListener(int i) {
            this.position = i;
        }

        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            Serie serie = SeriesAdapter.this.series.get(this.position);
            // A long press toggles the favourite row in fav_series, keyed by the series id.
            if (Global.db.isFavorite(serie)) {
                Global.db.database.delete("fav_series", new StringBuilder("id=").append(serie.id).toString(), null);
            } else {
                FavoritesDatabase db = Global.db;
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", Integer.valueOf(serie.id));
                contentValues.put("title", serie.title);
                contentValues.put("image", serie.image);
                contentValues.put("rating", serie.rating);
                contentValues.put("year", serie.year);
                db.database.insert("fav_series", null, contentValues);
            }
            // Rebinds the row so the favourite badge follows the database change.
            SeriesAdapter.this.notifyItemChanged(this.position);
            return true;
        }
    }

    public SeriesAdapter(Context context, List<Serie> list) {
        ArrayList arrayList = new ArrayList();
        this.series = arrayList;
        arrayList.addAll(list);
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.series.size();
    }

    /**
     * The first int picks the sort order: 1 is rating ascending, 2 rating descending, 3 title A to
     * Z, 4 title Z to A, and any other value keeps list order. The second int is an offset back
     * from 2023, where 0 means any year.
     */
    public void filterAndSort(List<Serie> list, int i, int i2, String str) {
        this.series.clear();
        String lowerCase = str.toLowerCase();
        // For example, an offset of 3 keeps only series whose year is exactly "2020".
        int i3 = 2023 - i2;
        for (Serie serie : list) {
            // Years that are not four characters long are dropped whenever a year filter is set.
            if (i2 == 0 || (serie.year.length() == 4 && String.valueOf(i3).contentEquals(serie.year))) {
                // An empty search string matches every title; the match ignores case and can fall
                // anywhere in the title.
                if (lowerCase.length() == 0 || serie.title.toLowerCase().contains(lowerCase)) {
                    this.series.add(serie);
                }
            }
        }
        if (i == 1) {
            Collections.sort(this.series, new Comparator<Serie>() {
                @Override // java.util.Comparator
                public int compare(Serie serie2, Serie serie3) {
                    double d = serie2.rating.doubleValue();
                    double d2 = serie3.rating.doubleValue();
                    if (d < d2) {
                        return -1;
                    }
                    return d > d2 ? 1 : 0;
                }
            });
        } else if (i == 2) {
            Collections.sort(this.series, new Comparator<Serie>() {
                @Override // java.util.Comparator
                public int compare(Serie serie2, Serie serie3) {
                    double d = serie2.rating.doubleValue();
                    double d2 = serie3.rating.doubleValue();
                    if (d > d2) {
                        return -1;
                    }
                    return d < d2 ? 1 : 0;
                }
            });
        } else if (i == 3) {
            Collections.sort(this.series, new Comparator<Serie>() {
                @Override // java.util.Comparator
                public int compare(Serie serie2, Serie serie3) {
                    return serie2.title.compareToIgnoreCase(serie3.title);
                }
            });
        } else if (i == 4) {
            Collections.sort(this.series, new Comparator<Serie>() {
                @Override // java.util.Comparator
                public int compare(Serie serie2, Serie serie3) {
                    return -serie2.title.compareToIgnoreCase(serie3.title);
                }
            });
        }
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SerieViewHolder(LayoutInflater.from(this.context).inflate(R.layout.grid_item_v, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SerieViewHolder viewHolder2 = (SerieViewHolder) viewHolder;
        Serie serie = this.series.get(i);
        // An empty year or a rating of 0 hides its label rather than showing a blank or a zero.
        if (serie.year.length() == 0) {
            viewHolder2.yearView.setVisibility(View.GONE);
        } else {
            viewHolder2.yearView.setVisibility(View.VISIBLE);
            viewHolder2.yearView.setText(serie.year);
        }
        if (serie.rating.doubleValue() == 0.0d) {
            viewHolder2.ratingView.setVisibility(View.GONE);
        } else {
            viewHolder2.ratingView.setVisibility(View.VISIBLE);
            viewHolder2.ratingView.setText(new StringBuilder("★").append(String.valueOf(serie.rating)).toString());
        }
        viewHolder2.titleView.setText(serie.title);
        Glide.with(viewHolder2.itemView).load(serie.image).into(viewHolder2.posterView);
        // New listeners are set on every bind, so each one holds the position of the row currently
        // shown.
        viewHolder2.itemView.setOnClickListener(new SerieClickListener(i));
        viewHolder2.itemView.setOnLongClickListener(new FavoriteToggleListener(i));
        viewHolder2.itemView.setFocusable(true);
        viewHolder2.itemView.setOnFocusChangeListener(new ItemFocusListener(this, viewHolder2));
        if (Global.db.isFavorite(serie)) {
            viewHolder2.favView.setVisibility(View.VISIBLE);
        } else {
            viewHolder2.favView.setVisibility(View.GONE);
        }
    }

    public static class SerieViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView posterView;
        public TextView ratingView;
        public TextView yearView;
        public ImageView favView;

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
