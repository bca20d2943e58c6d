/*
 * Shared base for the app's activities; adds nothing to AppCompatActivity.
 */
package com.cyvidor.xycphonebgcut.Activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
