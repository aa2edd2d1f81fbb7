/*
 * Shows a web page in a full-screen AlertDialog with a progress bar over it. The WebChromeClient
 * moves the bar with the load progress and hides it at 100. CustomWebViewClient keeps the WebView
 * invisible from the start of each page until that page finishes. Both clients share the
 * progressBar field set in onCreateDialog.
 */
package cash168.cash168.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cash168.cash168.R;

public class FreeMPTSBKWDialogFragment extends DialogFragment {

    WebView webView;
    ProgressBar progressBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null root is enough because the AlertDialog hosts this view through setView.
        View view = inflater.inflate(R.layout.dialog_fragment_free_mptsbkw, null);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_news);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) view.findViewById(R.id.webView_news);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for the loaded page.
        webSettings.setJavaScriptEnabled(true);

        // Disabled webcache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        // Taking focus lets the page's input fields receive touch and keyboard input.
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progress runs from 0 to 100; the bar is shown again whenever a new load reports
                // less than 100.
                progressBar.setProgress(progress);

                if(progress == 100){
                    progressBar.setVisibility(View.GONE);
                }
                else{
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // load the news page
        webView.loadUrl("http://www.vendor.example/rs");

        // Set the layout for the dialog
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The AlertDialog button dismisses the dialog on its own; this call also passes
                // the click through the fragment's onCancel hook.
                FreeMPTSBKWDialogFragment.this.onCancel(dialog);
            }
        }).setView(view);

        AlertDialog alertDialog = builder.create();

        // Get screen width and height in pixels
        DisplayMetrics displayMetrics = alertDialog.getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // The window attributes are changed after show(), once the dialog window exists, so the
        // full-screen size below replaces the default size.
        alertDialog.show();

        // Set alert dialog width equal to screen width
        int dialogWindowWidth = (int) (width );
        // Set alert dialog height equal to screen height
        int dialogWindowHeight = (int) (height );

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // copyFrom keeps the window's other attributes; only the size (the screen's full pixel
        // width and height) and the centred gravity are overridden.
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = dialogWindowHeight;
        layoutParams.gravity = Gravity.CENTER;

        alertDialog.getWindow().setAttributes(layoutParams);
        return alertDialog;
    }

    /**
     * Inner, non-static class so that it can reach the enclosing fragment's progressBar.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap url2) {
            // Hides the WebView while each page loads, so a partly drawn page is never shown.
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar here as well, in case the progress callback never reported 100.
            progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }


    }
}
