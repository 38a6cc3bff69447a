/*
 * Wraps the androidx.webkit calls that add and remove a JavaScript message listener on a WebView,
 * each keyed by the name str.
 */
package com.iab.omid.library.vungle.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.webkit.WebViewCompat;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderAdapter;

import java.util.Set;

public class i {
    public void a(@NonNull WebView webView, @NonNull String str, @NonNull Set<String> set, @NonNull WebViewCompat.WebMessageListener webMessageListener) {
        WebViewCompat.addWebMessageListener(webView, str, set, webMessageListener);
    }

    public void a(@NonNull WebView webView, @NonNull String str) {
        // Touches WebViewCompat so that its static initialisation runs first.
        int i = WebViewCompat.a;
        WebViewProviderAdapter webViewProviderAdapter;
        // The listener is removed through the provider adapter only when the feature in k is
        // supported; otherwise the exception from WebViewFeatureInternal.a() is thrown and nothing
        // is removed.
        if (WebViewFeatureInternal.k.c()) {
            webViewProviderAdapter = new WebViewProviderAdapter(WebViewGlueCommunicator.c().createWebView(webView));
            webViewProviderAdapter.a.removeWebMessageListener(str);
            return;
        }
        throw WebViewFeatureInternal.a();
    }
}
