/*
 * Shows a grid of movies for one category, a sub-category or the favourites, and narrows it by
 * search text, sort order and year. onCreate resolves the category from the intent extras and
 * finishes unless TYPE is 2 and a category was found. It then binds a MovieAdapter to the
 * category's own movie list. bindFilters fills the sort and year spinners and calls filter
 * whenever a choice or the search text changes, and filter hands the current choices to the
 * adapter. When a real category has no movies yet, MovieLoadTask fetches them off the UI thread,
 * appends them to category.movies and calls filter so the grid shows them.
 */
package com.syrerix.BuenoPro;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrerix.BuenoPro.model.Category;
import com.syrerix.BuenoPro.model.Movie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.MovieAdapter;
import unnamed.NetworkUtils;

/**
 * Grid of the movies of one category or sub-category (CATEGORY_ID, SUBCATEGORY_ID), or of the
 * favourite movies for CATEGORY_ID 0, with a search field, a sort and a year choice.
 */
public class MovieActivity extends AppCompatActivity {
    /**
     * The -1 default means a missing TYPE extra can never equal 2, so such an intent finishes the
     * activity.
     */
    public int type = -1;
    public int categoryId = -1;
    public int subcategoryId = -1;
    public Category category;
    public MovieAdapter adapter;
    public RecyclerView grid;
    public EditText searchInput;
    public Spinner sortSpinner, yearSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        type = getIntent().getIntExtra("TYPE", -1);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        subcategoryId = getIntent().getIntExtra("SUBCATEGORY_ID", -1);
        // Found as LivePlayer finds its category: a cached category or one of its children, or
        // the favourites for id 0.
        if (categoryId > 0) {
            category = Global.getMovieCatById(categoryId);
            // The sub-category is looked up only inside the found parent; if that lookup yields
            // null, the check below finishes the activity.
            if (category != null && subcategoryId != -1) category = category.getCategoryById(subcategoryId);
        } else if (categoryId == 0) {
            // Id 0 builds a temporary category filled from the database, so the favourites never
            // go through the network load, which needs categoryId > 0.
            category = new Category();
            category.type = 2;
            category.title = getString(R.string.favorites);
            category.movies.addAll(Global.db.listMovies());
        }
        // Any negative categoryId leaves category null; a missing CATEGORY_ID extra gives -1 and
        // ends here. The return keeps the rest of onCreate from touching a null category.
        if (type != 2 || category == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.title)).setText(category.title);
        // The adapter is built on category.movies itself, the same list that filter later passes
        // in as the source to narrow.
        adapter = new MovieAdapter(this, category.movies);
        grid = findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(this, Global.spanCount));
        grid.setAdapter(adapter);
        bindFilters(this, new Runnable() {
            @Override
            public void run() {
                filter();
            }
        });
        searchInput = findViewById(R.id.grid_search);
        sortSpinner = findViewById(R.id.grid_sort);
        yearSpinner = findViewById(R.id.grid_year);

        // Only a real, cached category that is still empty is fetched; favourites and categories
        // that already hold movies skip the network.
        if (category.movies.isEmpty() && categoryId > 0) new MovieLoadTask().execute();
    }

    /**
     * Spinner positions pass through unchanged: the sort position indexes sort_orders, and year
     * position 0 means All. Year position n is year 2023 - n, e.g. position 3 is 2020.
     */
    public void filter() {
        adapter.filterAndSort(category.movies, sortSpinner.getSelectedItemPosition(),
                yearSpinner.getSelectedItemPosition(), searchInput.getText().toString());
    }

    /**
     * Fills the grid screen's sort choice and year choice (All, then 2022 downwards: index n is
     * year 2023 - n) and runs onChange when they or the search text change.
     */
    public static void bindFilters(Activity activity, final Runnable onChange) {
        List<String> years = new ArrayList<>();
        years.add("All");
        // Years run from 2022 down to 1950, so the year spinner holds 74 entries: All plus 73
        // years.
        for (int year = 2022; year >= 1950; year--) years.add(String.valueOf(year));
        // One listener serves both spinners, because any change re-filters by all three inputs
        // together.
        AdapterView.OnItemSelectedListener selected = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                onChange.run();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        };
        Spinner sort = activity.findViewById(R.id.grid_sort);
        sort.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item,
                Arrays.asList(activity.getResources().getStringArray(R.array.sort_orders))));
        sort.setOnItemSelectedListener(selected);
        Spinner year = activity.findViewById(R.id.grid_year);
        year.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, years));
        year.setOnItemSelectedListener(selected);
        ((EditText) activity.findViewById(R.id.grid_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each typed or deleted character refilters the grid.
                onChange.run();
            }
        });
    }

    /**
     * Runs the fetch off the UI thread and appends to category.movies, the list the adapter was
     * built on, then refilters on the UI thread.
     */
    public class MovieLoadTask extends AsyncTask<String, String, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            try {
                JSONArray array = new JSONArray(NetworkUtils.fetch(Global.getMovieStreams(category.id)));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // The answer may hold several categories; only the entry whose id matches this
                    // category and that has a list is read.
                    if (object.getInt("id") != category.id || !object.has("list")) continue;
                    JSONArray list = object.getJSONArray("list");
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject item = list.getJSONObject(j);
                        Movie movie = new Movie();
                        movie.id = item.getInt("id");
                        movie.title = item.getString("name");
                        movie.image = item.getString("icon");
                        movie.year = item.getString("year");
                        // A missing or mistyped field throws into the catch below and ends the
                        // load; movies already added stay in the list.
                        movie.rating = item.getDouble("rating");
                        category.movies.add(movie);
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Refilters whatever the result, so a partly loaded list is still shown.
            filter();
        }
    }
}
