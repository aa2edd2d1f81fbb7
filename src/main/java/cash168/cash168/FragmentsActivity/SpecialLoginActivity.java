/*
 * Shows a page bundled in the app assets inside a WebView, with a progress bar covering the load.
 * The WebView is hidden when a page starts and shown when it finishes. The chrome client tracks
 * progress and hides the bar at 100, while the custom client also hides the bar on finish.
 */
package cash168.cash168.FragmentsActivity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cash168.cash168.R;

public class SpecialLoginActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_login);

        new AlertDialog.Builder(this);
        getLayoutInflater();

        progressBar = (ProgressBar) findViewById(R.id.progressBar_news);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webView_news);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled, and caching is off so the asset page is loaded fresh each time.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // The bar follows load progress and is shown again for any value below 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl("file:///android_asset/spin3/index.html");
    }

    public class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hides the view while loading so a partly rendered page is not shown.
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar here as well, since a page can finish without a progress value of 100
            // arriving.
            progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }
    }
}
