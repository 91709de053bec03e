/*
 * Shows account and device details, and lets the user pick the player and the number of movies per
 * line. Each choice is saved through Global.edGlobal as soon as it is picked. The disconnect
 * button asks for confirmation first. It then clears the saved preferences, Glide's disk cache and
 * three favourites tables, and restarts at LoginActivity with the task's activities finished.
 */
package com.syrerix.BuenoPro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.Arrays;

public class SettingsActivity extends AppCompatActivity
{
    public Spinner spinner;
    public ImageView backgroundImage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        backgroundImage = findViewById(R.id.background);
        // The background image is loaded only when a non-empty setting exists. Otherwise the
        // layout's own background stays.
        if (Global.bg_settings != null && Global.bg_settings.length() > 0)
            Glide.with(this).load(Global.bg_settings).into(backgroundImage);

        ((TextView) findViewById(R.id.cfg_code)).setText(Global.code);
        ((TextView) findViewById(R.id.cfg_expire)).setText(Global.expire);
        ((TextView) findViewById(R.id.cfg_mac)).setText(Global.mac);
        ((TextView) findViewById(R.id.cfg_sn)).setText(Global.sn);
        ((TextView) findViewById(R.id.cfg_model)).setText(Build.MODEL);

        // This one field is reused for both spinners, so after onCreate it refers to the movies
        // spinner.
        spinner = findViewById(R.id.spinner_player);
        ArrayAdapter<String> playerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Arrays.asList(getResources().getStringArray(R.array.players)));
        spinner.setAdapter(playerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // Stores the list position itself as the player index. commit() writes the
                // preferences synchronously.
                Global.player = position;
                Global.edGlobal.putInt("player", Global.player);
                Global.edGlobal.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        // The listener is set before the selection, so the stored value can be written back once
        // when the spinner reports its initial selection.
        spinner.setSelection(Global.player);

        spinner = findViewById(R.id.spinner_movies);
        ArrayAdapter<String> moviesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Arrays.asList(getResources().getStringArray(R.array.movies_per_line)));
        spinner.setAdapter(moviesAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The first entry maps to 4 columns, so position 2 gives 6. The line further down
                // reverses this with spanCount - 4.
                Global.spanCount = 4+position;
                Global.edGlobal.putInt("spanCount", Global.spanCount);
                Global.edGlobal.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        spinner.setSelection(Global.spanCount-4);

        findViewById(R.id.cfg_disconnect).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
                alertDialog.setMessage("Êtes-vous sûr de vouloir vous déconnecter?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new Thread(new Runnable() {
                            public void run() {
                                // Glide's clearDiskCache must run off the main thread, hence the
                                // separate thread. The rest of the logout does not wait for it.
                                Glide.get(SettingsActivity.this).clearDiskCache();
                            }
                        }).start();
                        // clear() followed by apply() empties the preferences, and apply() writes
                        // to disk asynchronously.
                        Global.edGlobal.clear();
                        Global.edGlobal.apply();
                        // A null where clause deletes every row of each favourites table.
                        Global.db.database.delete("fav_channel", null, null);
                        Global.db.database.delete("fav_movies", null, null);
                        Global.db.database.delete("fav_series", null, null);
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back cannot return to the logged-in screens.
                        finishAffinity();
                    }
                });
                // Cancel only dismisses the dialog and changes nothing.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }
}
