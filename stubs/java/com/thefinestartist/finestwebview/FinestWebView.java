// Stand-in for the in-app web view library (not served by any registry): show(url) opens the url
// in FinestWebViewActivity under the given title.
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;

public class FinestWebView {

    public static class Builder {
        private final Context context;
        private String title = "";
        private boolean updateTitleFromHtml;
        private boolean javaScriptEnabled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleDefault(String title) {
            this.title = title;
            return this;
        }

        public Builder updateTitleFromHtml(boolean update) {
            updateTitleFromHtml = update;
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean enabled) {
            javaScriptEnabled = enabled;
            return this;
        }

        public void show(String url) {
            context.startActivity(new Intent(context, FinestWebViewActivity.class)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra("updateTitleFromHtml", updateTitleFromHtml)
                    .putExtra("javaScriptEnabled", javaScriptEnabled));
        }
    }
}
