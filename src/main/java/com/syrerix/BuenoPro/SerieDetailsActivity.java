/*
 * Shows the details of one series, chosen by intent extras, and starts EpisodePlayer for it.
 * onCreate resolves the Serie from the category tree or the database and binds the data it already
 * holds. It then starts DetailsLoader, which fetches JSON on a background thread, writes the
 * fields into that same Serie object and binds again on the main thread. The play button forwards
 * type, category, subcategory and series ids to EpisodePlayer.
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
import com.syrerix.BuenoPro.model.Serie;

import org.json.JSONObject;

import unnamed.NetworkUtils;

public class SerieDetailsActivity extends AppCompatActivity
{
    public Serie serie = null;
    public int type = -1;
    /**
     * These ids stay at -1 when they are not set, and are forwarded to EpisodePlayer as they are.
     * subCategoryId remains -1 when it is absent or categoryId is 0.
     */
    public int categoryId = -1;
    public int subCategoryId = -1;
    public int serieId = -1;
    public TextView titleText;
    public TextView directorText;
    public TextView plotText;
    public TextView yearText;
    public TextView genreText;
    public TextView ratingText;
    public TextView castText;
    public Button playButton;
    public ImageView posterImage;

    /**
     * Runs twice: once with the data already held, and again after DetailsLoader ends.
     */
    public void bindSerie()
    {
        titleText.setText(serie.title);
        yearText.setText(serie.year);
        genreText.setText(serie.genre);
        castText.setText(serie.cast);
        directorText.setText(serie.director);
        plotText.setText(serie.plot);
        // The rating is a double, shown with String.valueOf, so 7.5 appears as "7.5".
        ratingText.setText(String.valueOf(serie.rating));
        Glide.with(this).load(serie.image).into(posterImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details);

        titleText = findViewById(R.id.title);
        yearText = findViewById(R.id.year);
        genreText = findViewById(R.id.genre);
        ratingText = findViewById(R.id.rating);
        castText = findViewById(R.id.cast);
        plotText = findViewById(R.id.plot);
        posterImage = findViewById(R.id.image);
        directorText = findViewById(R.id.director);
        playButton = findViewById(R.id.playVideo);

        // finish() does not leave onCreate, so a check that finishes returns, unless serie then
        // stays null, which returns below.
        type = getIntent().getIntExtra("TYPE", -1);
        // Only 3 is accepted here. The same value goes on to EpisodePlayer as TYPE.
        if (type != 3)
        {
            finish();
            return;
        }

        serieId = getIntent().getIntExtra("SERIE_ID", -1);
        if (serieId == -1)
            finish();

        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        // A positive id searches Global's series category, optionally narrowed to a subcategory.
        // Zero uses Global.db when it exists. A negative id finishes.
        if (categoryId > 0)
        {
            Category parent = Global.getSerieCatById(categoryId);
            if (parent != null)
            {
                subCategoryId = getIntent().getIntExtra("SUBCATEGORY_ID", -1);
                if (subCategoryId != -1)
                {
                    Category subCategory = parent.getCategoryById(subCategoryId);
                    if (subCategory != null)
                        parent = subCategory;
                    else
                    {
                        finish();
                        return;
                    }
                }
            }
            else
            {
                finish();
                return;
            }
            if (parent.series.isEmpty())
                finish();
            // Returns null when the id is not in this category. The null check below handles that.
            serie = parent.getSerieById(serieId);
        }
        else if (categoryId == 0)
        {
            if (Global.db != null)
                serie = Global.db.findSerie(serieId);
            else
                finish();
        }
        else
            finish();

        if (serie == null)
        {
            finish();
            return;
        }

        // Shows the held data at once, before the network load finishes.
        bindSerie();

        // Started only after the serie is known, because doInBackground reads serie.id.
        new DetailsLoader().execute();

        findViewById(R.id.playVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SerieDetailsActivity.this, EpisodePlayer.class);
                intent.putExtra("TYPE", type);
                intent.putExtra("CATEGORY_ID", categoryId);
                intent.putExtra("SUBCATEGORY_ID", subCategoryId);
                intent.putExtra("SERIE_ID", serieId);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Gives the play button focus on every resume, so D-pad navigation starts there.
        playButton.requestFocus();
    }

    public class DetailsLoader extends AsyncTask<String, Void, Boolean>
    {
        @Override
        public Boolean doInBackground(String[] params)
        {
            // The request is built from the series id, and the response must echo that id before
            // any field is changed.
            String data = NetworkUtils.fetch(Global.getSerieDetails(serie.id));
            try
            {
                JSONObject json = new JSONObject(data);
                if (serie.id == json.getInt("id"))
                {
                    serie.date = json.getString("date");

                    // The year is the text before the first '-'. For example, "2019-04-12" gives
                    // "2019". A date with no '-' or a leading '-' keeps the old year.
                    int pos = serie.date.indexOf("-");
                    if (pos > 0)
                        serie.year = serie.date.substring(0, pos);

                    serie.genre = json.getString("genre");
                    serie.cast = json.getString("cast");
                    serie.director = json.getString("director");
                    serie.plot = json.getString("plot");
                    serie.tmdb_id = json.getString("tmdb_id");
                    serie.rating = json.getDouble("rating");
                    return true;
                }
                else
                    return false;
            }
            catch (Exception e)
            {
                // Any parse error or missing key lands here. Fields assigned before the failure
                // keep their new values, and onPostExecute shows them.
                return false;
            }
        }
        /**
         * Runs on the main thread and ignores success, so a failed load just binds the held values
         * again.
         */
        @Override
        public void onPostExecute(Boolean success)
        {
            // Skipped once the screen is destroyed, where the image load would throw.
            if (serie != null && !isDestroyed())
                bindSerie();
        }
    }
}
