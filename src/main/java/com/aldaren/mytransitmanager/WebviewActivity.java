/*
 * Shows the HTML passed in the "html_content" extra inside a WebView under a News title, with zoom
 * and JavaScript enabled. The loader shown in onCreate is hidden when a page finishes, after a
 * script raises the page's maximum zoom scale. Back navigation walks the WebView history first:
 * the on-screen back image and the hardware Back key both call goBack while history exists and
 * otherwise leave through the superclass onBackPressed, while this class's own onBackPressed does
 * nothing.
 */
package com.aldaren.mytransitmanager;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebviewActivity extends BaseActivity {


    WebView webView;
    ProgressBar progressBar;
    Context mContext;

    WebviewActivity webviewActivity;
    TextView titleTxt;
    ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_webview);
            mContext = this;
            webView = findViewById(R.id.webView);
            progressBar = findViewById(R.id.progress_bar);
            titleTxt = findViewById(R.id.title_txt);
            backImg = findViewById(R.id.back_img);

            titleTxt.setText(getText(R.string.news));
            webviewActivity = this;

            String html_content= getIntent().getStringExtra("html_content");

            showLoader();

            WebViewClient webViewClient = new WebViewClient() {
                // Keeps followed links inside this WebView instead of handing them to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The script only changes pages that declare a meta element named viewport,
                    // setting an initial scale of 1.0 and a maximum of 10.0 so pinch zoom reaches
                    // tenfold. Without such an element the script fails inside the page, but
                    // hideLoader still runs because it is Java code.
                    view.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
                    hideLoader();
                }


            };

             webView.setWebViewClient(webViewClient);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setJavaScriptEnabled(true);

           // The content is loaded as text/html with UTF-8 encoding, as is (no URL encoding, so
           // '#', '%' and other characters stay). Exceptions from setup in this block are
           // swallowed silently.
           webView.loadDataWithBaseURL(null, html_content, "text/html", "UTF-8", null);


        } catch (Exception e) {

        }
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    back();
                }
            }
        });
    }

    /**
     * Calls the superclass directly because this class overrides onBackPressed with an empty body.
     */
    private void back() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();




    }

    /**
     * Loads a URL with images and JavaScript enabled and replaces the client set in onCreate. Its
     * page-finished handler then hides progressBar instead of the loader, and links fall back to
     * the WebView's default handling.
     */
    public void loadWebView(String url) {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so Back only takes effect through onKeyDown and the back image, each of which
     * first goes back in the page history.
     */
    @Override
    public void onBackPressed() {


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Without page history the Back key leaves the activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
