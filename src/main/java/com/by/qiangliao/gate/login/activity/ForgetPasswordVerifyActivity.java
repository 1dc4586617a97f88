/*
 * Shows the activity_forget_password_verify layout and nothing more; the screen keeps no state and
 * defines no handlers of its own.
 */
package com.by.qiangliao.gate.login.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.by.qiangliao.R;

public class ForgetPasswordVerifyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_verify);
    }
}
