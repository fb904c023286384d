/*
 * An activity that only sets activity_setting_theme as its content and has no logic of its own.
 */
package com.lorratia.facebookcolor.style;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class SettingTheme extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_theme);
    }
}
