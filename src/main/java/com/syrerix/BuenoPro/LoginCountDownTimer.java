package com.syrerix.BuenoPro;

import android.os.CountDownTimer;
import android.view.View;

/**
 * When the countdown ends, this shows the login form again, hides the status panel and moves focus
 * to the OK button. Ticks do nothing.
 */
public class LoginCountDownTimer extends CountDownTimer {
    public final LoginActivity.RestoreTask loginEntry;

    public LoginCountDownTimer(LoginActivity.RestoreTask loginEntry, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.loginEntry = loginEntry;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        loginEntry.activity.formLayout.setVisibility(View.VISIBLE);
        loginEntry.activity.statusLayout.setVisibility(View.GONE);
        loginEntry.activity.okButton.requestFocus();
    }
}
