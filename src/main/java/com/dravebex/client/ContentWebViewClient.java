/*
 * WebViewClient for the article WebView. Its page callbacks only defer to the base class, and any
 * link the user follows loads in this same WebView rather than being handed to another app.
 */
package com.dravebex.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ContentWebViewClient extends WebViewClient {
	ContentWebViewClient(final ContentActivity activity) {
	}

	/**
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String,android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	/**
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
	 *      java.lang.String)
	 */
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Loading the URL here and returning true tells the WebView the navigation is handled, so
		// the user stays inside this view.
		view.loadUrl(url);
		return true;
	}
}
