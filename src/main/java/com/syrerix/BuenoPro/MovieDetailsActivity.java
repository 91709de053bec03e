/*
 * Shows one movie's details and starts MoviePlayer for it. onCreate resolves the movie from the
 * TYPE, CATEGORY_ID, optional SUBCATEGORY_ID and MOVIE_ID extras, either from a cached movie
 * category (id above 0) or from the favourites database (id 0), and finishes when it cannot find
 * it. It then shows the cached fields and starts a background request that writes the full details
 * into that same Movie object, after which the views are bound again. The play button forwards the
 * same four extras.
 */
package com.syrerix.BuenoPro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.syrerix.BuenoPro.model.Category;
import com.syrerix.BuenoPro.model.Movie;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NetworkUtils;

public class MovieDetailsActivity extends AppCompatActivity {
    /**
     * -1 means the extra was missing; only type 2 is accepted.
     */
    public int type = -1;
    public int categoryId = -1;
    public int subCategoryId = -1;
    public int movieId = -1;
    public Movie movie;

    public TextView titleView;
    public TextView yearView;
    public TextView genreView;
    public TextView castView;
    public TextView directorView;
    public TextView ratingView;
    public TextView plotView;
    public ImageView imageView;
    public Button playButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not leave onCreate, so a check that finishes returns, unless movie then
        // stays null, which returns below before the layout is set.
        type = getIntent().getIntExtra("TYPE", -1);
        if (type != 2) {
            finish();
            return;
        }
        movieId = getIntent().getIntExtra("MOVIE_ID", -1);
        if (movieId == -1) finish();

        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        // A positive id looks in the movie category cache and 0 looks in the favourites database.
        // A negative id, including a missing extra, finishes the screen.
        if (categoryId > 0) {
            Category category = Global.getMovieCatById(categoryId);
            if (category != null) {
                subCategoryId = getIntent().getIntExtra("SUBCATEGORY_ID", -1);
                if (subCategoryId != -1) {
                    // If a subcategory id was passed but not found, the screen finishes.
                    Category category_sub = category.getCategoryById(subCategoryId);
                    if (category_sub != null) category = category_sub;
                    else {
                        finish();
                        return;
                    }
                }
                // This may be null when the category has no movie with this id; the null check
                // below then finishes the screen.
                movie = category.getMovieById(movieId);
            } else finish();
        } else if (categoryId == 0) movie = Global.db.findMovie(movieId);
        else finish();
        if (movie == null) {
            finish();
            return;
        }

        setContentView(R.layout.layout_details);

        titleView = findViewById(R.id.title);
        yearView = findViewById(R.id.year);
        genreView = findViewById(R.id.genre);
        ratingView = findViewById(R.id.rating);
        castView = findViewById(R.id.cast);
        plotView = findViewById(R.id.plot);
        imageView = findViewById(R.id.image);
        directorView = findViewById(R.id.director);
        playButton = findViewById(R.id.playVideo);

        bindMovie();

        // The cached fields are shown first, then shown again once the details request ends.
        new MovieDetailsLoader().execute();

        findViewById(R.id.playVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MovieDetailsActivity.this, MoviePlayer.class);
                intent.putExtra("TYPE", type);
                intent.putExtra("CATEGORY_ID", categoryId);
                intent.putExtra("SUBCATEGORY_ID", subCategoryId);
                intent.putExtra("MOVIE_ID", movieId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus goes to the play button each time the screen comes to the front, so the D-pad
        // centre key starts playback.
        playButton.requestFocus();
    }

    public void bindMovie() {
        titleView.setText(movie.title);
        yearView.setText(movie.year);
        genreView.setText(movie.genre);
        castView.setText(movie.cast);
        directorView.setText(movie.director);
        plotView.setText(movie.plot);
        // The rating is a double, so a rating of 7 shows as "7.0".
        ratingView.setText(String.valueOf(movie.rating));
        Glide.with(this).load(movie.image).into(imageView);
    }

    public class MovieDetailsLoader extends AsyncTask<String, String, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            String response = NetworkUtils.fetch(Global.getMovieDetails(movie.id));
            // The movie's fields are set one by one, so an exception part way through leaves
            // earlier fields updated; onPostExecute shows them all the same.
            try {
                JSONArray array = new JSONArray(response);
                // Only a one-element array whose id matches the movie counts as an answer.
                // Anything else returns false and changes no field.
                if (array.length() == 1) {
                    JSONObject object = array.getJSONObject(0);
                    if (movie.id == object.getInt("id")) {
                        movie.date = object.getString("date");
                        // A date such as "2019-05-01" has its dash at index 4, so the year becomes
                        // "2019". With no dash, or a dash at index 0, the year keeps its cached
                        // value.
                        int x = movie.date.indexOf("-");
                        if (x > 0) movie.year = movie.date.substring(0, x);
                        movie.genre = object.getString("genre");
                        movie.cast = object.getString("cast");
                        movie.director = object.getString("director");
                        movie.plot = object.getString("plot");
                        movie.age = object.getInt("age");
                        movie.rating = object.getDouble("rating");
                        // The url is replaced only when the answer carries one; otherwise the
                        // cached url remains.
                        if (object.has("url")) movie.url = object.getString("url");
                        return true;
                    }
                }
            } catch (Exception ignored) { }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // The views are refreshed after any answer, so they show the cached movie as it now
            // is, unless the screen was destroyed in the meantime.
            if (movie != null && !isDestroyed()) bindMovie();
        }
    }
}
