/*
 * Shows a web page inside the app, taking the address and an optional title from intent extras.
 * onCreate turns on JavaScript and DOM storage, installs the web clients and loads the address if
 * one is given. onNewIntent replaces the stored address and loads it into the same WebView when
 * this instance is reused.
 */
package com.jaltadex.view.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltadex.R;
import com.jaltadex.view.BaseActivity;

public class WebViewActivity extends BaseActivity {

    /**
     * Extra keys that callers set on the launching intent. When the title is missing or empty, the
     * header keeps the text from the layout.
     */
    public static final String KEY_TITLE = "extra_title";
    public static final String KEY_URL = "extra_url";

    private WebView webView;
    private String mURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so that onNewIntent can replace it later.
        mURL = getIntent().getStringExtra(KEY_URL);
        setContentView(R.layout.activity_web_view);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());

        TextView tvTitle = findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra(KEY_TITLE);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                webView.loadUrl(mURL);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate fails validation
                handler.cancel();
            }

        });
        // A missing or empty address leaves the WebView blank instead of calling loadUrl.
        if (!TextUtils.isEmpty(mURL)) {
            loadUrl(mURL);
        }
    }

    /**
     * Runs when this instance receives a new intent instead of a new instance being created. Only
     * the URL is read again, so the header keeps its earlier title.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mURL = intent.getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(mURL)) {
            loadUrl(mURL);
        }
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
