/*
 * Shows movie posters in a RecyclerView grid from a private, filtered copy of a movie list.
 * filterAndSort rebuilds that copy by year and title and reorders it; onBindViewHolder fills each
 * cell and attaches listeners holding its position. A tap opens the details screen, and a long
 * press toggles the movie in the fav_movies table of the shared database.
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
import com.syrerix.BuenoPro.MovieActivity;
import com.syrerix.BuenoPro.MovieDetailsActivity;
import com.syrerix.BuenoPro.R;
import com.syrerix.BuenoPro.model.Movie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Backs every position; it is a copy of the caller's list made in the constructor and rebuilt
     * in place by filterAndSort.
     */
    public List<Movie> movies;

    public MovieAdapter(Context context, List<Movie> list) {
        this.movies = new ArrayList<>();
        this.movies.addAll(list);
        this.context = context;
    }

    /**
     * sortOrder picks the order (1 rating up, 2 rating down, 3 title A to Z, 4 title Z to A, other
     * keeps source order); yearIndex picks a year; query is a title substring.
     */
    public void filterAndSort(List<Movie> list, int sortOrder, int yearIndex, String query) {
        // Cleared first, so only matches from the list passed in survive, not results of earlier
        // calls.
        this.movies.clear();
        // query must be non-null; an empty query matches every title.
        String lowerQuery = query.toLowerCase();
        // yearIndex 0 turns the year filter off; otherwise it counts back from 2023, so 1 gives
        // "2022" and 3 gives "2020".
        int year = 2023 - yearIndex;
        String yearText = String.valueOf(year);
        for (int i = 0; i < list.size(); i++) {
            Movie movie = list.get(i);
            // The year must match as exactly four characters, so yearIndex 3 keeps "2020" but
            // drops "2020-05"; the title test ignores case.
            if ((yearIndex == 0 || (movie.year.length() == 4 && yearText.contentEquals(movie.year))) && (lowerQuery.length() == 0 || movie.title.toLowerCase().contains(lowerQuery))) {
                this.movies.add(movie);
            }
        }
        // Collections.sort is stable, so equal ratings or titles keep their filtered order.
        if (sortOrder == 1) {
            Collections.sort(this.movies, new Comparator<Movie>() {
                @Override
                public int compare(Movie lhs, Movie rhs) {
                    if (lhs.rating < rhs.rating) {
                        return -1;
                    }
                    // Ratings must be non-null, since the comparison unboxes them.
                    return lhs.rating > rhs.rating ? 1 : 0;
                }
            });
        } else if (sortOrder == 2) {
            Collections.sort(this.movies, new Comparator<Movie>() {
                @Override
                public int compare(Movie lhs, Movie rhs) {
                    if (lhs.rating > rhs.rating) {
                        return -1;
                    }
                    return lhs.rating < rhs.rating ? 1 : 0;
                }
            });
        } else if (sortOrder == 3) {
            Collections.sort(this.movies, new Comparator<Movie>() {
                @Override
                public int compare(Movie object1, Movie object2) {
                    return object1.title.compareToIgnoreCase(object2.title);
                }
            });
        } else if (sortOrder == 4) {
            Collections.sort(this.movies, new Comparator<Movie>() {
                @Override
                public int compare(Movie object1, Movie object2) {
                    // Negating the case-insensitive comparison reverses it, giving Z to A.
                    return -object1.title.compareToIgnoreCase(object2.title);
                }
            });
        }
        // Redraws the whole grid, as size and order may both have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.movies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MovieViewHolder movieViewHolder = (MovieViewHolder) viewHolder;
        Movie movie = this.movies.get(position);
        // An empty year hides the label rather than showing a blank.
        if (movie.year.length() == 0) {
            movieViewHolder.yearView.setVisibility(View.GONE);
        } else {
            movieViewHolder.yearView.setVisibility(View.VISIBLE);
            movieViewHolder.yearView.setText(movie.year);
        }
        // Exactly 0.0 counts as no rating and hides the label; otherwise a rating of 7.5 shows as
        // the star character followed by 7.5.
        if (movie.rating.doubleValue() == 0.0d) {
            movieViewHolder.ratingView.setVisibility(View.GONE);
        } else {
            movieViewHolder.ratingView.setVisibility(View.VISIBLE);
            movieViewHolder.ratingView.setText(new StringBuilder("\u2605").append(String.valueOf(movie.rating)).toString());
        }
        movieViewHolder.titleView.setText(movie.title);
        // Glide loads the poster from movie.image, tied to the item view's lifecycle.
        Glide.with(movieViewHolder.itemView).load(movie.image).into(movieViewHolder.posterView);
        // Listeners are replaced on every bind because holders are recycled; each keeps the
        // position it was bound at.
        movieViewHolder.itemView.setOnClickListener(new MovieClickListener(position));
        movieViewHolder.itemView.setOnLongClickListener(new FavoriteLongClickListener(position));
        movieViewHolder.itemView.setFocusable(true);
        movieViewHolder.itemView.setOnFocusChangeListener(new PosterFocusListener(this, movieViewHolder));
        // The favorite icon shows the database state at bind time; the long press calls
        // notifyItemChanged so this check runs again.
        if (Global.db.isFavorite(movie)) {
            movieViewHolder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            movieViewHolder.favoriteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching, since RecyclerView adds the view itself.
        return new MovieViewHolder(LayoutInflater.from(this.context).inflate(R.layout.grid_item_v, viewGroup, false));
    }

    public class MovieClickListener implements View.OnClickListener {
        public final int position;

        public MovieClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Movie movie = movies.get(position);
            if (movie != null) {
                // The adapter's context must be a MovieActivity, whose type and category IDs are
                // passed to the details screen with the movie ID.
                MovieActivity activity = (MovieActivity) MovieAdapter.this.context;
                Intent intent = new Intent(activity, MovieDetailsActivity.class);
                intent.putExtra("TYPE", activity.type);
                intent.putExtra("CATEGORY_ID", activity.categoryId);
                intent.putExtra("SUBCATEGORY_ID", activity.subcategoryId);
                intent.putExtra("MOVIE_ID", movie.id);
                activity.startActivity(intent);
            }
        }
    }

    public class FavoriteLongClickListener implements View.OnLongClickListener {
      public final int position;

      public FavoriteLongClickListener(int position) {
        this.position = position;
      }

      @Override
      public boolean onLongClick(View view) {
        Movie movie = MovieAdapter.this.movies.get(this.position);
        // A stored movie is deleted by id; otherwise its id, title, image, rating and year are
        // inserted into fav_movies.
        if (Global.db.isFavorite(movie)) {
          Global.db.database.delete("fav_movies", new StringBuilder("id=").append(movie.id).toString(), null);
        } else {
          ContentValues values = new ContentValues();
          values.put("id", movie.id);
          values.put("title", movie.title);
          values.put("image", movie.image);
          values.put("rating", movie.rating);
          values.put("year", movie.year);
          Global.db.database.insert("fav_movies", null, values);
        }
        // Rebinding this cell re-reads the favorite state and updates the icon.
        MovieAdapter.this.notifyItemChanged(this.position);
        // Returning true consumes the long press, so no click follows.
        return true;
      }
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        public TextView yearView;
        public TextView titleView;
        public ImageView favoriteIcon;
        public ImageView posterView;
        public TextView ratingView;

        /**
         * Each child view is looked up once per holder, so binding only sets values.
         */
        public MovieViewHolder(View view) {
            super(view);
            this.yearView = view.findViewById(R.id.year);
            this.titleView = view.findViewById(androidx.media.R.id.text);
            this.posterView = view.findViewById(androidx.transition.R.id.image);
            this.ratingView = view.findViewById(R.id.rating);
            this.favoriteIcon = view.findViewById(R.id.grid_fav);
        }
    }
}
