/*
 * Shows series the same way MovieActivity shows movies. onCreate resolves a category, a
 * sub-category or the favourites from the intent, finishes unless TYPE is 3 and a category was
 * found, and binds a SeriesAdapter to category.series. It reuses MovieActivity.bindFilters for the
 * search, sort and year controls, which call filter on every change. SerieLoadTask fetches an
 * empty real category's series off the UI thread, appends them to category.series and refilters
 * when done.
 */
package com.syrerix.BuenoPro;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrerix.BuenoPro.model.Category;
import com.syrerix.BuenoPro.model.Serie;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NetworkUtils;
import unnamed.SeriesAdapter;

/**
 * Grid of the series of one category or sub-category, or of the favourite series for CATEGORY_ID
 * 0, filtered as MovieActivity's grid is.
 */
public class SerieActivity extends AppCompatActivity {
    public int type = -1;
    public int categoryId = -1;
    public int subcategoryId = -1;
    public Category category;
    public SeriesAdapter adapter;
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
        if (categoryId > 0) {
            // Series categories come from their own cache, separate from the movie categories.
            category = Global.getSerieCatById(categoryId);
            if (category != null && subcategoryId != -1) category = category.getCategoryById(subcategoryId);
        } else if (categoryId == 0) {
            // Favourites are a temporary category filled from the database's series, so they never
            // reach the network load.
            category = new Category();
            category.type = 3;
            category.title = getString(R.string.favorites);
            category.series.addAll(Global.db.listSeries());
        }
        // Only TYPE 3 is accepted here, where MovieActivity accepts 2; a missing extra leaves -1
        // and finishes.
        if (type != 3 || category == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.title)).setText(category.title);
        adapter = new SeriesAdapter(this, category.series);
        grid = findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(this, Global.spanCount));
        grid.setAdapter(adapter);
        // The static helper looks up grid_sort, grid_year and grid_search in this activity, which
        // uses the same activity_grid layout as MovieActivity.
        MovieActivity.bindFilters(this, new Runnable() {
            @Override
            public void run() {
                filter();
            }
        });
        searchInput = findViewById(R.id.grid_search);
        sortSpinner = findViewById(R.id.grid_sort);
        yearSpinner = findViewById(R.id.grid_year);

        // A fetch starts only for a real category that holds no series yet.
        if (category.series.isEmpty() && categoryId > 0) new SerieLoadTask().execute();
    }

    public void filter() {
        // Uses the same positions as MovieActivity.filter: year position n means year 2023 - n,
        // and 0 means All.
        adapter.filterAndSort(category.series, sortSpinner.getSelectedItemPosition(),
                yearSpinner.getSelectedItemPosition(), searchInput.getText().toString());
    }

    public class SerieLoadTask extends AsyncTask<String, String, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            try {
                // The source URL comes from Global.getSeries; the parsing matches MovieActivity's
                // movie load.
                JSONArray array = new JSONArray(NetworkUtils.fetch(Global.getSeries(category.id)));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object.getInt("id") != category.id || !object.has("list")) continue;
                    JSONArray list = object.getJSONArray("list");
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject item = list.getJSONObject(j);
                        Serie serie = new Serie();
                        serie.id = item.getInt("id");
                        serie.title = item.getString("name");
                        serie.image = item.getString("icon");
                        serie.year = item.getString("year");
                        // A missing field throws and ends the load with false; series added before
                        // it stay in the list.
                        serie.rating = item.getDouble("rating");
                        category.series.add(serie);
                    }
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Refilters on the UI thread whatever the result.
            filter();
        }
    }
}
