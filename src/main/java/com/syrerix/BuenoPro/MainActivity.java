/*
 * Home screen shown after login. It shows the clock, the background from Global.bg_main, the login
 * message and four tile buttons sized from the screen width. Three tiles open MenuActivity with a
 * TYPE extra of 1, 2 or 3, the fourth opens SettingsActivity, and each uses its own zoom-in
 * animation. It relies on Global state that LoginActivity filled. Last, it starts an update check
 * whose address comes from Global.getUpdate, and gives the TV tile focus.
 */
package com.syrerix.BuenoPro;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import unnamed.UpdateCheckTask;
import unnamed.UpdateListener;
import unnamed.UpdateState;

public class MainActivity extends AppCompatActivity {

    public ImageView backgroundView;
    public RadioButton tvButton, moviesButton, seriesButton, configButton;
    public TextClock clockView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        clockView = findViewById(R.id.time_id);
        // From Lollipop the clock uses HH:mm with no 12-hour pattern. Earlier versions set both a
        // 24-hour and a 12-hour pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clockView.setFormat24Hour("HH:mm");
            clockView.setFormat12Hour(null);
        } else {
            clockView.setFormat24Hour("kk:mm");
            clockView.setFormat12Hour("hh:mm");
        }

        backgroundView = findViewById(R.id.bg_menu);

        // Skipped when bg_main is null or empty, so the layout's own background stays. Glide loads
        // the image asynchronously.
        if (Global.bg_main != null && Global.bg_main.length() > 0)
            Glide.with(this).load(Global.bg_main).into(backgroundView);

        ((TextView) findViewById(R.id.main_message)).setText(Global.msg);
        tvButton = findViewById(R.id.btn_tv);
        // The TV tile starts checked and gets focus at the end of onCreate, which makes it the
        // default selection.
        tvButton.setChecked(true);
        moviesButton = findViewById(R.id.btn_movies);
        seriesButton = findViewById(R.id.btn_series);
        configButton = findViewById(R.id.btn_config);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        // The width is in physical pixels. Each tile is one sixth of that width and 1.5 times as
        // tall. For example, 1920 px gives 320 × 480 tiles, with any remainder of the division
        // dropped.
        int itemWidth = widthPixels / 6;
        ViewGroup.LayoutParams layoutParams = tvButton.getLayoutParams();
        layoutParams.width = itemWidth;
        // Multiplying before dividing keeps precision: an itemWidth of 321 gives 963/2 = 481,
        // where 321/2*3 would give 480. The same size goes to all four tiles.
        layoutParams.height = ((3 * itemWidth) / 2);
        tvButton.setLayoutParams(layoutParams);

        layoutParams = moviesButton.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = ((3 * itemWidth) / 2);
        moviesButton.setLayoutParams(layoutParams);

        layoutParams = seriesButton.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = ((3 * itemWidth) / 2);
        seriesButton.setLayoutParams(layoutParams);

        layoutParams = configButton.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = ((3 * itemWidth) / 2);
        configButton.setLayoutParams(layoutParams);

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three menu tiles differ only in the TYPE value (1, 2, 3) and the corner
                // their zoom animation starts from. R.anim.none is the exit animation for all of
                // them.
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent, ActivityOptions.makeCustomAnimation(MainActivity.this,
                        R.anim.zoom_from_bottom_left, R.anim.none)
                        .toBundle());
            }
        });

        moviesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                intent.putExtra("TYPE", 2);
                startActivity(intent, ActivityOptions.makeCustomAnimation(MainActivity.this,
                        R.anim.zoom_from_top_left, R.anim.none)
                        .toBundle());
            }
        });

        seriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MenuActivity.class);
                intent.putExtra("TYPE", 3);
                startActivity(intent, ActivityOptions.makeCustomAnimation(MainActivity.this,
                        R.anim.zoom_from_top_right, R.anim.none)
                        .toBundle());
            }
        });

        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent, ActivityOptions.makeCustomAnimation(MainActivity.this,
                        R.anim.zoom_from_bottom_right, R.anim.none)
                        .toBundle());
            }
        });

        // The fields are filled first because the task's arguments copy checkType and url from
        // this state, and the listener receives the same object. Both flags are FALSE here.
        UpdateState updateState = new UpdateState(this);
        updateState.checkType = 6;
        updateState.url = Global.getUpdate();
        updateState.displayMode = 1;
        updateState.isManual = Boolean.FALSE;
        updateState.isForced = Boolean.FALSE;
        new UpdateCheckTask(updateState.context, Boolean.FALSE, updateState.checkType, updateState.url,
                new UpdateListener(updateState)).execute();

        // Runs right after the update task is started, without waiting for its result.
        tvButton.requestFocus();
    }
}
