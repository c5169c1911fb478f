/*
 * Shows the about screen: the web-link text and the update row both open the same web page through
 * a view intent, the back icon closes the screen, and a fixed version label is filled in.
 */
package com.jaltadex.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltadex.R;
import com.jaltadex.view.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or the lookups return null and the
        // listener setup throws.
        setContentView(R.layout.activity_about);

        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvWebLink = findViewById(R.id.tv_web_link);
        TextView tvAppVersion = findViewById(R.id.tv_app_version);

        RelativeLayout rlUpdateItem = findViewById(R.id.rl_update_item);
        tvWebLink.setOnClickListener((v) -> {
            Uri uri = Uri.parse("http://www.tracker-app.example");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });
        // This does not check for updates itself; it opens the same page as the link.
        rlUpdateItem.setOnClickListener((v) -> {
            Uri uri = Uri.parse("http://www.tracker-app.example");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        ivBack.setOnClickListener(v -> finish());


        // The version is hard-coded rather than read from the installed package.
        tvAppVersion.setText("Version 1.0.4");
    }
}
