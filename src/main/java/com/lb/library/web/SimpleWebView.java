/*
 * Packs a WebView with a progress bar and an error panel into one FrameLayout inflated from
 * R.layout.simple_web_view. The constructor enables JavaScript, DOM storage, app cache and file
 * access, then installs a chrome client that drives the progress bar. It also installs a view
 * client that reacts to page start, finish and load errors. setErrorVisible is the single switch
 * between the web content and the error panel. A page start hides the error panel, a finish hides
 * the progress bar, and an error hides the progress bar and, when enabled, shows the error panel
 * with a message.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import image.photoedit.photogallery.R;

public class SimpleWebView extends FrameLayout
{
    private ProgressBar progressBar;
    private TextView errorText;
    private View errorView;
    private WebView webView;
    /**
     * When null, the error panel falls back to R.string.DEFAULT_ERROR_MESSAGE.
     */
    private String errorMessage;
    /**
     * When false, a load error only hides the progress bar and leaves the web view showing.
     */
    private boolean errorViewEnabled = true;
    private int errorImgResId = -1;
    private int errorColorResId = -1;

    private void onPageStateChanged()
    {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        inflate(context, R.layout.simple_web_view, this);

        // The inflated layout must contain views with these IDs; if WEB_VIEW were missing, webView
        // would be null and getSettings below would throw a NullPointerException.
        progressBar = (ProgressBar) findViewById(R.id.PROGRESS_BAR);
        errorView = findViewById(R.id.ERROR_VIEW);
        errorText = (TextView) findViewById(R.id.ERROR_TEXT);
        webView = (WebView) findViewById(R.id.WEB_VIEW);

        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheMaxSize(9437184L);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                progressBar.setProgress(newProgress);
                // The bar is shown only between the extremes: progress 45 makes it visible, while
                // 0 or 100 hides it.
                progressBar.setVisibility((newProgress == 0 || newProgress == 100) ? INVISIBLE : VISIBLE);
            }
        });

        webView.setWebViewClient(new WebViewClient()
                                 {
                                     @Override
                                     public void onPageFinished(WebView view, String url)
                                     {
                                         super.onPageFinished(view, url);
                                         // The bar is hidden here too, since a finish can arrive
                                         // without a final progress callback of 100.
                                         progressBar.setVisibility(INVISIBLE);
                                         onPageStateChanged();
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon)
                                     {
                                         super.onPageStarted(view, url, favicon);
                                         // Starting any load hides a previous error and brings the
                                         // web view back, so a reload after a failure shows the
                                         // new page.
                                         setErrorVisible(false);
                                         onPageStateChanged();
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                                     {
                                         super.onReceivedError(view, errorCode, description, failingUrl);
                                         progressBar.setVisibility(INVISIBLE);
                                         if (errorViewEnabled)
                                         {
                                             // The error panel replaces the web view rather than
                                             // overlaying it, because setErrorVisible sets the web
                                             // view GONE.
                                             setErrorVisible(true);
                                             if (errorMessage != null)
                                             {
                                                 errorText.setText(errorMessage);
                                             }
                                             else
                                             {
                                                 errorText.setText(R.string.DEFAULT_ERROR_MESSAGE);
                                             }
                                         }
                                         onPageStateChanged();
                                     }
                                 }
        );
    }

    private void setErrorVisible(boolean visible)
    {
        // Exactly one of the two views is visible after each call. GONE, unlike INVISIBLE, also
        // drops the hidden view from layout.
        if (visible)
        {
            errorView.setVisibility(VISIBLE);
            webView.setVisibility(GONE);
        }
        else
        {
            errorView.setVisibility(GONE);
            webView.setVisibility(VISIBLE);
        }
    }
}
