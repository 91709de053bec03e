/*
 * Shows the child categories of one live, movie or series category as a swipeable carousel, and
 * opens the matching screen for the chosen child. onCreate reads TYPE and CATEGORY_ID from the
 * intent, finds the parent through Global, loads the section background and copies the children
 * into categories. Both the pager adapter and dispatchKeyEvent read that list, so it is filled
 * before the adapter is set. Clicking an item image and pressing D-pad center on the current page
 * launch the same way, passing the parent's type and id plus the child's id.
 */
package com.syrerix.BuenoPro;

import android.content.Intent;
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

public class SubMenuActivity extends AppCompatActivity {
    public List<Category> categories = new ArrayList<>();
    public Category category = null;
    public int type;
    public int categoryId;

    public TextView titleView;
    public ViewPager viewPager;
    public ImageView backgroundImage;

    /**
     * Shrinks each page according to its distance from position 2. With the padding set in
     * onCreate, the page area is one fifth of the screen width and starts two fifths in, so the
     * centered page gets position 2. Worked: distance 0 gives 1.1/1 = 1.1, distance 1 gives
     * 1.1/1.5 ≈ 0.73, and distance 2 gives 1.1/2 = 0.55.
     */
    public class ScaleTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            float distance = Math.abs(position - 2.0F);
            float scale = 1.1F / (distance / 2.0F + 1.0F);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    public class CategoryPagerAdapter extends PagerAdapter {
        /**
         * Remembers the page position it was built for and reads that child from categories only
         * at click time. Children whose type is not 1, 2 or 3 open nothing.
         */
        public class CategoryClickListener implements View.OnClickListener {
            public int position;

            public CategoryClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                Category category = categories.get(position);
                if (category == null) {
                    return;
                }

                Intent intent = null;
                switch (category.type) {
                    case 1: // live
                        intent = new Intent(SubMenuActivity.this, LivePlayer.class);
                        break;
                    case 2: // movies
                        intent = new Intent(SubMenuActivity.this, MovieActivity.class);
                        break;
                    case 3: // series
                        intent = new Intent(SubMenuActivity.this, SerieActivity.class);
                        break;
                    default:
                        return;
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // TYPE and CATEGORY_ID describe the parent screen; only SUBCATEGORY_ID comes from
                // the clicked child.
                intent.putExtra("TYPE", type);
                intent.putExtra("CATEGORY_ID", categoryId);
                intent.putExtra("SUBCATEGORY_ID", category.id);
                startActivity(intent);
            }
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.swipe_item, container, false);
            TextView titleText = view.findViewById(R.id.title);
            ImageView itemImage = view.findViewById(R.id.image);

            // Each image is one sixth of the screen width, for example 320 px on a 1920 px screen,
            // which fits inside the 384 px page area left between the pager's paddings.
            int imageWidth = getResources().getDisplayMetrics().widthPixels / 6;
            ViewGroup.LayoutParams params = itemImage.getLayoutParams();
            params.width = imageWidth;
            itemImage.setLayoutParams(params);
            itemImage.setOnClickListener(new CategoryClickListener(position));

            Category category = categories.get(position);
            if (category != null) {
                titleText.setText(category.title);
                // A child with id 0 uses the bundled favorites picture instead of a remote image.
                if (category.id == 0) {
                    itemImage.setImageResource(R.drawable.favorites);
                } else {
                    Glide.with(SubMenuActivity.this)
                            .load(category.image)
                            .placeholder(R.drawable.default_cover)
                            .into(itemImage);
                }
            }

            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull  Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.swipe_layout);

        this.titleView = findViewById(R.id.title);
        this.backgroundImage = findViewById(R.id.bg_menu);
        this.viewPager = findViewById(R.id.viewpager);

        // A missing TYPE reads as -1. Any type other than 1, 2 or 3 matches no case below, so
        // category stays null and the null check finishes the screen.
        type = getIntent().getIntExtra("TYPE", -1);
        if (type == -1) {
            finish();
        }

        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

        switch (type) {
            case 1: { // live
                // The background is loaded only when the configured address is non-null and
                // non-empty; otherwise bg_menu is left as inflated.
                if (Global.bg_live != null && Global.bg_live.length() > 0) {
                    Glide.with(this).load(Global.bg_live).into(backgroundImage);
                }
                category = Global.getLiveCatById(categoryId);
                break;
            }
            case 2: { // movies
                if (Global.bg_movies != null && Global.bg_movies.length() > 0) {
                    Glide.with(this).load(Global.bg_movies).into(backgroundImage);
                }
                category = Global.getMovieCatById(categoryId);
                break;
            }
            case 3: { // series
                if (Global.bg_series != null && Global.bg_series.length() > 0) {
                    Glide.with(this).load(Global.bg_series).into(backgroundImage);
                }
                category = Global.getSerieCatById(categoryId);
                break;
            }
        }

        if (category == null) {
            finish();
            return;
        }

        titleView.setText(category.title);
        categories.addAll(category.categories);

        // Keeps up to ten pages on each side of the current one alive, so the neighbours shown in
        // the padding stay drawn.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setClipToPadding(false);
        // Two fifths of the width on each side: a 1920 px screen gets 768 px per side and a 384 px
        // page area. Because clipping to padding is off, the side pages still draw into that
        // padding.
        int padding = getResources().getDisplayMetrics().widthPixels * 2 / 5;
        viewPager.setPadding(padding, 0, padding, 0);
        viewPager.setPageTransformer(false, new ScaleTransformer());

        if (!categories.isEmpty()) {
            viewPager.setAdapter(new CategoryPagerAdapter());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of DPAD_CENTER is handled here; every other event goes to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    // With no children there is nothing to open.
                    if (categories.isEmpty()) {
                        break;
                    }
                    // The current item can index categories directly because the adapter's count
                    // is that list's size.
                    int pos = viewPager.getCurrentItem();
                    Category cat = categories.get(pos);

                    if (cat == null) {
                        break;
                    }
                    Intent intent = null;
                    switch (cat.type) {
                        case 1: // live
                            intent = new Intent(this, LivePlayer.class);
                            break;
                        case 2: // movies
                            intent = new Intent(this, MovieActivity.class);
                            break;
                        case 3: // series
                            intent = new Intent(this, SerieActivity.class);
                            break;
                        default:
                            // A child of unknown type returns false without passing the event to
                            // the default dispatch.
                            return false;
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("TYPE", type);
                    intent.putExtra("CATEGORY_ID", categoryId);
                    intent.putExtra("SUBCATEGORY_ID", cat.id);
                    startActivity(intent);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
