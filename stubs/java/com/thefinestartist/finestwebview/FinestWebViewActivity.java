// Stand-in for the in-app web view library's screen (not served by any registry): a WebView that
// loads the url it was given.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FinestWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("javaScriptEnabled", false));
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().getBooleanExtra("updateTitleFromHtml", false)) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    setTitle(title);
                }
            });
        }
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
