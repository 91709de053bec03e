/*
 * Counts down without acting on ticks. When the time is up, it switches the restore task's
 * activity from its status panel back to the login form and moves focus to the OK button.
 */
package com.syrerix.BuenoPro;

import android.os.CountDownTimer;
import android.view.View;

public class LoginCountDownTimer extends CountDownTimer {
    public final LoginActivity.RestoreTask restoreTask;

    public LoginCountDownTimer(LoginActivity.RestoreTask restoreTask, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.restoreTask = restoreTask;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        restoreTask.activity.formLayout.setVisibility(View.VISIBLE);
        restoreTask.activity.statusLayout.setVisibility(View.GONE);
        restoreTask.activity.okButton.requestFocus();
    }
}
