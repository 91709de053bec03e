/*
 * Shows the categories of one kind of content (1 live, 2 movies, 3 series, from the TYPE extra) as
 * a horizontally swiping carousel and opens the chosen one. onCreate sets the background and title
 * and puts a FAVORITES entry with id 0 first when the matching favourites table has a row. It then
 * fills the rest from the shared Global cache or, when that cache is empty, from a loader that
 * fetches and parses the category JSON in the background and then sets a fresh adapter. The
 * adapter's click listener and the D-pad centre key route the same way: a category with
 * subcategories opens SubMenuActivity, any other opens the player or list screen for its type,
 * both passing TYPE and CATEGORY_ID.
 */
package com.syrerix.BuenoPro;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.syrerix.BuenoPro.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NetworkUtils;

public class MenuActivity extends AppCompatActivity {
    public ImageView backgroundImage;
    public ViewPager viewPager;
    public TextView titleView;
    /**
     * Carousel items in page order. The adapter reads this list by position, and it only grows by
     * appends, so a favourites entry added first stays at index 0.
     */
    public List<Category> categories = new ArrayList<>();
    /**
     * The TYPE extra as received, forwarded unchanged to every screen opened from here; -1 when
     * the extra is missing.
     */
    public int menuType;
    /**
     * Stays null until the list has at least one entry; each loader replaces it with a new
     * instance once it has appended its categories.
     */
    public CategoryPagerAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.swipe_layout);

        titleView = findViewById(R.id.title);
        backgroundImage = findViewById(R.id.bg_menu);
        viewPager = findViewById(R.id.viewpager);

        // Values other than 1, 2 or 3, including the default -1 for a missing extra, take the
        // default branch and finish the screen.
        menuType = getIntent().getIntExtra("TYPE", -1);
        switch (menuType) {
            case 1:
                if (Global.bg_live != null && Global.bg_live.length() > 0) Glide.with(this).load(Global.bg_live).into(backgroundImage);
                titleView.setText(R.string.categories_live);

                // The query only asks whether any favourite exists: with limit 1 the count is 0 or
                // 1, and no column is read.
                Cursor cursor = Global.db.database.rawQuery("select * from fav_channel limit 1", null);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    Category category = new Category();
                    // Id 0 marks the favourites entry: instantiateItem shows the favourites
                    // drawable for it, and MovieDetailsActivity reads CATEGORY_ID 0 as a lookup in
                    // the favourites database.
                    category.id = 0;
                    category.type = 1;
                    category.title = "FAVORITES";
                    categories.add(category);
                }
                cursor.close();

                // With the cache already filled no request is made. Otherwise the list holds at
                // most the favourites entry until the loader's onPostExecute appends the fetched
                // categories.
                if (Global.liveList.isEmpty()) new LiveCategoryLoader().execute();
                else categories.addAll(Global.liveList);
                break;
            case 2:
                if (Global.bg_movies != null && Global.bg_movies.length() > 0) Glide.with(this).load(Global.bg_movies).into(backgroundImage);
                titleView.setText(R.string.categories_movies);

                // Same steps as the live branch, against the movie favourites table, cache and
                // loader.
                cursor = Global.db.database.rawQuery("select * from fav_movies limit 1", null);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    Category category = new Category();
                    category.id = 0;
                    category.type = 2;
                    category.title = "FAVORITES";
                    categories.add(category);
                }
                cursor.close();
                if (Global.movieList.isEmpty()) new MovieCategoryLoader().execute();
                else categories.addAll(Global.movieList);
                break;
            case 3:
                if (Global.bg_series != null && Global.bg_series.length() > 0) Glide.with(this).load(Global.bg_series).into(backgroundImage);
                titleView.setText(R.string.categories_series);

                // Same steps as the live branch, against the series favourites table, cache and
                // loader.
                cursor = Global.db.database.rawQuery("select * from fav_series limit 1", null);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    Category category = new Category();
                    category.id = 0;
                    category.type = 3;
                    category.title = "FAVORITES";
                    categories.add(category);
                }
                cursor.close();
                if (Global.serieList.isEmpty()) new SerieCategoryLoader().execute();
                else categories.addAll(Global.serieList);
                break;
            default:
                finish();
                break;
        }

        // Set offscreen page limit to 10 and add paddings
        viewPager.setOffscreenPageLimit(10);
        viewPager.setClipToPadding(false);
        // Each side gets two fifths of the screen width, leaving one fifth for the page itself; on
        // a 1920-pixel-wide screen that is 768 pixels of padding per side and a 384-pixel page.
        // With clipToPadding off, neighbouring pages are still drawn inside the padding.
        int padding = 2 * getResources().getDisplayMetrics().widthPixels / 5;
        viewPager.setPadding(padding, 0, padding, 0);

        // Set page transformer
        viewPager.setPageTransformer(false, new ZoomPageTransformer());

        // When the list is still empty because a loader is running, no adapter is set here; the
        // loader's onPostExecute sets one.
        if (!categories.isEmpty()) {
            adapter = new CategoryPagerAdapter();
            viewPager.setAdapter(adapter);
        }
    }

    // Key Event
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a press of the centre key is handled here; key releases and every other key go to
        // super below.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // D-pad centre opens the centred category, with the same routing as
                    // CategoryClickListener. While the list is empty it has no category to open.
                    if (categories.isEmpty()) break;
                    // The current item indexes categories directly, because the adapter reads the
                    // same list by the same positions.
                    int currentItem = viewPager.getCurrentItem();
                    Category category = categories.get(currentItem);
                    if (category != null) {
                        if (category.categories.isEmpty()) {
                            Intent intent;
                            switch (category.type) {
                                case 1:
                                    intent = new Intent(MenuActivity.this, LivePlayer.class);
                                    break;
                                case 2:
                                    intent = new Intent(MenuActivity.this, MovieActivity.class);
                                    break;
                                case 3:
                                    intent = new Intent(MenuActivity.this, SerieActivity.class);
                                    break;
                                default:
                                    // A category type other than 1, 2 or 3 returns false without
                                    // passing the event on to super.
                                    return false;
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("TYPE", menuType);
                            intent.putExtra("CATEGORY_ID", category.id);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MenuActivity.this, SubMenuActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("TYPE", menuType);
                            intent.putExtra("CATEGORY_ID", category.id);
                            startActivity(intent);
                        }
                        // Returning true consumes the press, so super never sees it.
                        return true;
                    }
                    break;
                default:
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // Category selector
    public class CategoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count follows the list's current size. Each time the list grows, a new adapter
            // is set, so this class never calls notifyDataSetChanged.
            return categories.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Each page inflates its own view without attaching it, and it is added to the
            // container explicitly below.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.swipe_item, container, false);
            TextView textView = layout.findViewById(R.id.title);
            ImageView imageView = layout.findViewById(R.id.image);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The image is a sixth of the screen width, 320 pixels on a 1920-pixel screen, which
            // is narrower than the fifth of the width left for each page by the padding.
            params.width = getResources().getDisplayMetrics().widthPixels/6;
            imageView.setLayoutParams(params);
            // The listener keeps only this page's position and looks up the category when clicked.
            imageView.setOnClickListener(new CategoryClickListener(position));

            Category category = categories.get(position);
            if (category != null) {
                textView.setText(category.title);
                // The favourites entry uses a bundled drawable. Every other entry loads its icon
                // URL with Glide, showing default_cover until the image arrives.
                if (category.id == 0) imageView.setImageResource(R.drawable.favorites);
                else Glide.with(MenuActivity.this)
                        .load(category.image)
                        .placeholder(R.drawable.default_cover)
                        .into(imageView);
            }

            // The view itself is returned as the page key, which isViewFromObject and destroyItem
            // rely on.
            container.addView(layout, 0);
            return layout;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        //Category click listener
        public class CategoryClickListener implements View.OnClickListener {
            public int position;

            public CategoryClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // The position stays valid because the list only grows by appends, and each growth
                // comes with a new adapter.
                Category category = categories.get(this.position);

                if (category != null) {
                    if (category.categories.isEmpty()) {
                        Intent intent;
                        switch (category.type) {
                            case 1:
                                intent = new Intent(MenuActivity.this, LivePlayer.class);
                                break;
                            case 2:
                                intent = new Intent(MenuActivity.this, MovieActivity.class);
                                break;
                            case 3:
                                intent = new Intent(MenuActivity.this, SerieActivity.class);
                                break;
                            default:
                                return;
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("TYPE", menuType);
                        intent.putExtra("CATEGORY_ID", category.id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MenuActivity.this, SubMenuActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("TYPE", menuType);
                        intent.putExtra("CATEGORY_ID", category.id);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    // Page Transformer
    public class ZoomPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View view, float position) {

            // Pages shrink with their distance from position 2
            final float normalizedPosition = Math.abs(position - 2);

            // At position 2 the scale is 1.1; at 1 or 3 it is 1.1 / 1.5, about 0.73; at 0 or 4 it
            // is 1.1 / 2 = 0.55. Pages therefore shrink smoothly on both sides.
            float scaleFactor =  1.1f / (1 + normalizedPosition / 2);

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }

    // AsyncTasks
    public class LiveCategoryLoader extends AsyncTask<String, String, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            // Loaders run one after another: one queued behind another for the same kind finds
            // the cache filled and keeps it.
            if (!Global.liveList.isEmpty()) return true;
            try {
                // The response must be a JSON array of objects, each with id, name and icon and an
                // optional list of subcategories with the same three fields. A missing field or a
                // wrong type throws and ends in the catch below.
                String response = NetworkUtils.fetch(Global.getLiveCategories());
                // A null response returns false and leaves the cache empty, as it was on entry.
                if (response == null) return false;

                JSONArray array = new JSONArray(response);
                for (int i=0; i<array.length(); i++) {
                    Category category = new Category();
                    JSONObject object = array.getJSONObject(i);
                    category.id = object.getInt("id");
                    // The type is fixed to 1 rather than read from the JSON, so
                    // CategoryClickListener opens LivePlayer for these categories and their
                    // subcategories.
                    category.type = 1;
                    category.title = object.getString("name");
                    category.image = object.getString("icon");
                    if (object.has("list")) {
                        JSONArray array_sub = object.getJSONArray("list");
                        for (int j=0; j<array_sub.length(); j++) {
                            JSONObject object_sub = array_sub.getJSONObject(j);
                            Category category_sub = new Category();
                            category_sub.id = object_sub.getInt("id");
                            category_sub.type = 1;
                            category_sub.title = object_sub.getString("name");
                            category_sub.image = object_sub.getString("icon");
                            // Subcategories stay nested in their parent, not at the cache's top
                            // level. A parent with any of them opens SubMenuActivity instead of
                            // the player.
                            category.categories.add(category_sub);
                        }
                    }
                    // Categories are appended to the shared cache as they are parsed. After a
                    // failure part way through, the earlier ones are dropped again, so the next
                    // menu fetches the list anew.
                    Global.liveList.add(category);
                }

                return true;
            } catch (Exception e) {
                Global.liveList.clear();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the UI thread whatever the result, so a failed load shows the empty cache.
            // A new adapter is set because the list has grown since any earlier adapter was made.
            categories.addAll(Global.liveList);

            adapter = new CategoryPagerAdapter();
            viewPager.setAdapter(adapter);
        }
    }
    public class MovieCategoryLoader extends AsyncTask<String, String, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            // Loaders run one after another: one queued behind another for the same kind finds
            // the cache filled and keeps it.
            if (!Global.movieList.isEmpty()) return true;
            try {
                // Parses the same JSON layout as LiveCategoryLoader, with type 2 for the
                // categories and their subcategories.
                String response = NetworkUtils.fetch(Global.getMovieCategories());
                if (response == null) return false;

                JSONArray array = new JSONArray(response);
                for (int i=0; i<array.length(); i++) {
                    Category category = new Category();
                    JSONObject object = array.getJSONObject(i);
                    category.id = object.getInt("id");
                    category.type = 2;
                    category.title = object.getString("name");
                    category.image = object.getString("icon");
                    if (object.has("list")) {
                        JSONArray array_sub = object.getJSONArray("list");
                        for (int j=0; j<array_sub.length(); j++) {
                            JSONObject object_sub = array_sub.getJSONObject(j);
                            Category category_sub = new Category();
                            category_sub.id = object_sub.getInt("id");
                            category_sub.type = 2;
                            category_sub.title = object_sub.getString("name");
                            category_sub.image = object_sub.getString("icon");
                            category.categories.add(category_sub);
                        }
                    }
                    Global.movieList.add(category);
                }

                return true;
            } catch (Exception e) {
                Global.movieList.clear();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            // The fetched categories are appended after any favourites entry that onCreate added,
            // so that entry stays first.
            categories.addAll(Global.movieList);

            adapter = new CategoryPagerAdapter();
            viewPager.setAdapter(adapter);
        }
    }
    public class SerieCategoryLoader extends AsyncTask<String, String, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            // Loaders run one after another: one queued behind another for the same kind finds
            // the cache filled and keeps it.
            if (!Global.serieList.isEmpty()) return true;
            try {
                // Parses the same JSON layout as the other two loaders, with type 3 for the
                // categories and their subcategories.
                String response = NetworkUtils.fetch(Global.getSerieCategories());
                if (response == null) return false;

                JSONArray array = new JSONArray(response);
                for (int i=0; i<array.length(); i++) {
                    Category category = new Category();
                    JSONObject object = array.getJSONObject(i);
                    category.id = object.getInt("id");
                    category.type = 3;
                    category.title = object.getString("name");
                    category.image = object.getString("icon");
                    if (object.has("list")) {
                        JSONArray array_sub = object.getJSONArray("list");
                        for (int j=0; j<array_sub.length(); j++) {
                            JSONObject object_sub = array_sub.getJSONObject(j);
                            Category category_sub = new Category();
                            category_sub.id = object_sub.getInt("id");
                            category_sub.type = 3;
                            category_sub.title = object_sub.getString("name");
                            category_sub.image = object_sub.getString("icon");
                            category.categories.add(category_sub);
                        }
                    }
                    Global.serieList.add(category);
                }

                return true;
            } catch (Exception e) {
                Global.serieList.clear();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            // As in the other loaders, the categories are appended after any favourites entry and
            // shown through a new adapter, even when the load failed.
            categories.addAll(Global.serieList);

            adapter = new CategoryPagerAdapter();
            viewPager.setAdapter(adapter);
        }
    }
}
