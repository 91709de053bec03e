/*
 * Activates the app against a server, either with a typed code or with a code the server restores.
 * prepareLogin checks the connection and the code, fills the device identifiers in Global, and
 * switches the screen to a progress panel. LoginTask or RestoreTask then fetches and parses JSON
 * off the UI thread and leaves status and message in Global, which onPostExecute reads back on the
 * UI thread. A successful login saves the code, MAC and expiry, clears the category lists and
 * opens MainActivity. A successful restore fills the code field and starts LoginCountDownTimer.
 * onCreate creates the preference handles that LoginTask writes through, and it logs in at once
 * when a saved code exists.
 */
package com.syrerix.BuenoPro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONObject;

import unnamed.FavoritesDatabase;
import unnamed.NetworkUtils;

public class LoginActivity extends AppCompatActivity {

    public LinearLayout formLayout,statusLayout;
    public Button okButton,restoreButton,retryButton;
    public ProgressBar progressBar;
    public TextView messageText;
    public EditText codeInput;

    /**
     * From Android 10 (Q) the result is the ANDROID_ID setting. Earlier versions start from
     * Build.SERIAL, and when that is null, empty or Build.UNKNOWN, four system properties are
     * tried in turn until one is usable. The result is never null: an unusable final value becomes
     * "".
     */
    public String getSerialNumber() {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
           serial = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        } else {
            serial = Build.SERIAL;
            if (serial == null || serial.equals("") || serial.equals(Build.UNKNOWN)) {
                try {
                    // SystemProperties cannot be referenced directly, so it is looked up by name
                    // and its static get(String) is invoked reflectively. Any reflection failure
                    // is printed and keeps the last value read.
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    Method get = c.getMethod("get", String.class);

                    serial = (String) get.invoke(c, "gsm.sn1");
                    if (serial == null || serial.equals("") || serial.equals(Build.UNKNOWN))
                        serial = (String) get.invoke(c, "ril.serialnumber");

                    if (serial == null || serial.equals("") || serial.equals(Build.UNKNOWN))
                        serial = (String) get.invoke(c, "ro.serialno");

                    if (serial == null || serial.equals("") || serial.equals(Build.UNKNOWN))
                        serial = (String) get.invoke(c, "sys.serialnumber");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if (serial == null || serial.equals("") || serial.equals(Build.UNKNOWN)){
            return "";
        }else{
            return  serial;
        }
    }

    @SuppressLint("HardwareIds")
    public String getMacAddress() {
        String macSerial = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String str = null;
            try {
                FileReader reader = new FileReader("/sys/class/net/wlan0/address");
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[4096];
                // Reads the file in chunks of up to 4096 chars until read returns a negative
                // count. Any exception is swallowed and leaves str null.
                do {
                    int read = reader.read(buffer);
                    if (read < 0)
                        break;
                    builder.append(buffer, 0, read);
                }while (true);

                String content = builder.toString();
                reader.close();
                str = content;
            } catch (Exception e) {}

            // 17 characters is six two-digit hex pairs plus five colons (6×2+5). A value of that
            // length is returned here, upper-cased.
            if (str != null && str.length() == 17) {
                return str.toUpperCase();
            }

            macSerial = str;

            if (macSerial != null && macSerial.length()==17 && !macSerial.equalsIgnoreCase("02:00:00:00:00:00")) {
                return macSerial;
            }

            // Fallback through the Wi-Fi service. An exception is printed and keeps the earlier
            // value.
            try {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                macSerial = wifiManager.getConnectionInfo().getMacAddress();
            }catch (Exception e){
                e.printStackTrace();
            }

            if (macSerial != null && macSerial.length()==17 && !macSerial.equalsIgnoreCase("02:00:00:00:00:00")) {
                return macSerial;
            }
        }
        try {
            // %02X turns a signed byte into an unsigned hex pair, so -1 becomes FF. A null address
            // keeps the earlier value, and any exception from enumeration or formatting is
            // swallowed.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes!=null) {
                        macSerial = String.format("%02X:%02X:%02X:%02X:%02X:%02X", macBytes[0], macBytes[1],
                                macBytes[2], macBytes[3], macBytes[4], macBytes[5]);
                    }
                }
            }
        } catch (Exception ex) {}
        if (macSerial == null || macSerial.length()!=17 || macSerial.equalsIgnoreCase("02:00:00:00:00:00")) {
            macSerial = "02:00:00:00:00:00";
        }
        return macSerial;
    }

    /**
     * Returns false and shows the status panel with a retry button when there is no connected
     * active network. It does the same for a code login when Global.code is under 4 characters:
     * "123" is rejected and "1234" passes. Otherwise it shows the spinner and returns true, and
     * the caller then starts a task.
     */
    public boolean prepareLogin(boolean withCode){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        if (!isConnected) {
            formLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            messageText.setText(R.string.check_internet_connection);
            retryButton.setVisibility(View.VISIBLE);
            return false;
        }
        // A code login keeps identifiers already held and reads only the empty ones. A restore
        // re-reads both and clears the code, which RestoreTask replaces with the server's.
        if (withCode) {
            if (Global.code.length() < 4) {
                formLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                messageText.setText(R.string.invalid_code);
                retryButton.setVisibility(View.VISIBLE);
                return false;
            }
            if (Global.mac.length()==0){
                Global.mac = getMacAddress();
            }
            if (Global.sn.length()==0){
                Global.sn = getSerialNumber();
            }
        } else {
            Global.mac = getMacAddress();
            Global.sn = getSerialNumber();
            Global.code = "";
        }
        formLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText(R.string.would_you_wait);
        retryButton.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        formLayout = findViewById(R.id.login_form);
        statusLayout = findViewById(R.id.login_status);

        okButton = findViewById(R.id.login_ok);
        restoreButton = findViewById(R.id.login_restore);
        retryButton = findViewById(R.id.login_retry);
        progressBar = findViewById(R.id.login_progress);
        messageText = findViewById(R.id.login_message);
        codeInput = findViewById(R.id.login_code);
        messageText.setText(R.string.login_activation_code);

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A restore needs no typed code. prepareLogin(false) fails only when the network
                // is down.
                if(prepareLogin(false)) {
                    new RestoreTask().execute();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field text is used untrimmed, so spaces count toward the 4-character
                // minimum.
                Global.code = codeInput.getText().toString();
                if(prepareLogin(true)) {
                    new LoginTask().execute();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only returns to the form. No task is restarted until OK or restore is pressed
                // again.
                statusLayout.setVisibility(View.GONE);
                formLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.INVISIBLE);
                codeInput.requestFocus();
            }
        });

        // These must exist before the automatic login below, since LoginTask writes through
        // edGlobal and onPostExecute reads spGlobal.
        Global.db = new FavoritesDatabase(this);
        Global.spGlobal = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        Global.edGlobal = Global.spGlobal.edit();
        // LoginTask saves this key on success. It is "" when no login has succeeded yet.
        Global.code = Global.spGlobal.getString("active_code", "");


        // Build.MODEL is used unless it equals Build.UNKNOWN, compared ignoring case. In that case
        // Build.PRODUCT is used.
        String model = Build.MODEL;
        if (!model.equalsIgnoreCase(Build.UNKNOWN))
            Global.model = model;
        else
            Global.model = Build.PRODUCT;

        statusLayout.setVisibility(View.GONE);
        formLayout.setVisibility(View.VISIBLE);
        // With a saved code, login starts without user input, though prepareLogin can still stop
        // it and show retry.
        if (Global.code.length() != 0) {
            codeInput.setText(Global.code);
            if(prepareLogin(true)) {
                new LoginTask().execute();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class RestoreTask extends AsyncTask<String, String, Boolean> {
        public JSONObject json;
        public LoginActivity activity = LoginActivity.this;

        @Override
        public Boolean doInBackground(String... params) {
            // Resetting to -1 means a thrown exception or a missing "status" key leaves a value
            // other than 1, which counts as failure.
            Global.status = -1;
            try {
                String jsonString = NetworkUtils.fetch(Global.getRestore());

                if (jsonString == null){
                    Global.msg = "No available networks.";
                    return false;
                }
                // Preset before parsing, so malformed JSON leaves this message on screen. A "msg"
                // key in the reply overrides it.
                Global.msg = "Invalid data from server";
                json = new JSONObject(jsonString);

                if (json.has("status")) {
                    Global.status = json.getInt("status");
                    if (json.has("msg"))
                        Global.msg = json.getString("msg");
                    if (Global.status == 1) {
                        Global.code = json.getString("code");
                        return true;
                    }
                }
            }catch (Exception e){}
            return false;
        }

        @Override
        public void onPostExecute(final Boolean success) {
            progressBar.setVisibility(View.INVISIBLE);
            messageText.setText(Global.msg);
            if (Global.status == 1) {
                codeInput.setText(Global.code);
                // Puts the returned code into the field and hands 1000 ms and 500 ms to
                // LoginCountDownTimer.
                new LoginCountDownTimer(this, 1000L, 500L).start();
            } else {
                // On failure the retry button is shown and takes focus, so the next key press acts
                // on it.
                retryButton.setVisibility(View.VISIBLE);
                retryButton.requestFocus();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoginTask extends AsyncTask<String, String, Boolean> {
        public JSONObject json;

        @Override
        public Boolean doInBackground(String... params) {
            Global.status = -1;
            try {
                String jsonString = NetworkUtils.fetch(Global.getLogin());

                if (jsonString == null){
                    Global.msg = "No available networks.";
                    return false;
                }
                Global.msg = "Invalid data from server";
                json = new JSONObject(jsonString);
                if (json.has("status")) {
                    Global.status = json.getInt("status");
                    if (json.has("msg"))
                        Global.msg = json.getString("msg");
                    // When "alert" is present, alertTitle, alertMsg and alertUrl are required too.
                    // A missing one throws, and the exception is swallowed. Without "alert" the
                    // value is reset to 0, so an earlier reply's alert does not linger.
                    if (json.has("alert")) {
                        Global.alert = json.getInt("alert");
                        Global.alertTitle = json.getString("alertTitle");
                        Global.alertMsg = json.getString("alertMsg");
                        Global.alertUrl = json.getString("alertUrl");
                    } else Global.alert = 0;

                    if (Global.status == 1) {
                        // The version, code, MAC and expiry are committed synchronously on this
                        // background thread. A missing "expire" throws before commit, so nothing
                        // is saved.
                        Global.edGlobal.putInt("version", 7);
                        Global.edGlobal.putString("active_code",Global.code);
                        Global.edGlobal.putString("mac",Global.mac);
                        Global.edGlobal.putString("expired_time",json.getString("expire"));
                        Global.edGlobal.commit();
                        Global.hash= json.getString("hash");
                        Global.expire= json.getString("expire");

                        // Each background URL is replaced only when its key is present. Absent
                        // keys keep earlier values, which start as null.
                        if (json.has("bg_main"))
                            Global.bg_main= json.getString("bg_main");
                        if (json.has("bg_live"))
                            Global.bg_live= json.getString("bg_live");
                        if (json.has("bg_movies"))
                            Global.bg_movies= json.getString("bg_movies");
                        if (json.has("bg_series"))
                            Global.bg_series= json.getString("bg_series");
                        if (json.has("bg_settings"))
                            Global.bg_settings= json.getString("bg_settings");

                        // Clears category data from any earlier session before MainActivity opens.
                        Global.liveList.clear();
                        Global.movieList.clear();
                        Global.serieList.clear();
                        return true;
                    }
                }
            }catch (Exception e){}
            return false;
        }

        @Override
        public void onPostExecute(final Boolean success) {
            progressBar.setVisibility(View.INVISIBLE);
            messageText.setText(Global.msg);
            if (Global.status == 1) {
                // Defaults of 5 and 0 apply when these keys have never been stored. finish() takes
                // the login screen off the back stack.
                Global.spanCount = Global.spGlobal.getInt("spanCount",5);
                Global.player = Global.spGlobal.getInt("player",0);
                startActivity((new Intent(LoginActivity.this, MainActivity.class)));
                finish();
            } else {
                retryButton.setVisibility(View.VISIBLE);
                retryButton.requestFocus();
            }
        }
    }
}
