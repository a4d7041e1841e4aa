/*
 * Picks the header title from two boolean extras, then loads the page given by IMAGE_URL into a
 * WebView. The news feed flag wins when both flags are set.
 */
package in.nortavan.sharefood.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.nortavan.sharefood.R;

/**
 * Shows the web page of a news feed item or a promotion (extra IMAGE_URL) inside the app.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (getIntent().getBooleanExtra("IS_FROM_NEWS_FEED", false)) {
            setHeader(true, false, "News Feed", false);
        } else if (getIntent().getBooleanExtra("IS_FROM_PROMOTIONS", false)) {
            setHeader(true, false, "Promotions", false);
        } else {
            // With neither flag set, the header title is empty.
            setHeader(true, false, "", false);
        }
        WebView webView = (WebView) findViewById(R.id.webView);
        // Links and redirects stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("IMAGE_URL"));
    }
}
