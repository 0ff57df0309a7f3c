/*
 * A WebView that loads a page on request and steps back through its history before hiding itself.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a support page over the game.
 */
public class FaqView extends WebView {

    public FaqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        setWebViewClient(new WebViewClient());
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    /**
     * Goes back in the page history, or hides the view when there is none.
     */
    public void handleBack() {
        if (canGoBack()) {
            goBack();
        } else {
            // GONE hides the view and frees its space; the loaded page and its history stay.
            setVisibility(View.GONE);
        }
    }
}
