/*
 * Callback contract for opening a video in a web view.
 */
package com.fenrano.listeners;

public interface WebViewListenerI {
    void openWebView(String videoUrl, String videoTitle, String baseUrl, String apiKey, String fileCode, String thumbnail);
}
