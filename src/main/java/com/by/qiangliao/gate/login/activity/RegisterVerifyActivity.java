/*
 * Displays the activity_register_verify layout and nothing more; it has no fields, handlers or
 * state.
 */
package com.by.qiangliao.gate.login.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.by.qiangliao.R;

public class RegisterVerifyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);
    }
}
