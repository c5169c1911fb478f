/*
 * Shows a static screen: onCreate inflates its layout once and the activity keeps no state and
 * handles no input.
 */
package com.jaltadex.view.activity;

import android.os.Bundle;

import com.jaltadex.R;
import com.jaltadex.view.BaseActivity;

public class SafeRangeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sate_range);
    }
}
