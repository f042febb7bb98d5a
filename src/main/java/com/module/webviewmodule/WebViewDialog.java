/*
 * Shows a web page in a dialog: the WebView loads pUrl in the constructor and becomes the dialog's
 * whole content, so callers only need show().
 */
package com.module.webviewmodule;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Диалог со страницей по адресу pUrl.
 */
public class WebViewDialog extends Dialog {
	private WebView mWebView;

	public WebViewDialog(Context pContext, String pUrl) {
		super(pContext);
		mWebView = new WebView(pContext);
		// переходы по ссылкам остаются в диалоге
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(pUrl);
		setContentView(mWebView);
	}
}
