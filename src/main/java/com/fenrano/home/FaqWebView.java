/*
 * Shows one web page under a heading, both taken from the launching Intent: the "title" extra
 * fills the heading and the "Requesturl" extra is the address loaded into the WebView.
 */
package com.fenrano.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrano.R;

public class FaqWebView extends AppCompatActivity {

    private String url;
    private String title;
    private TextView tvHeading;
    private WebView webViewFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_webview);
        Bundle extras = getIntent().getExtras();
        // With no extras at all, title and url stay null and are still handed to the heading and
        // the WebView below.
        if (extras != null) {
            title = extras.getString("title");
            url = extras.getString("Requesturl");
        }
        tvHeading = findViewById(R.id.tvHeading);

        webViewFaq = findViewById(R.id.webViewFaq);
        tvHeading.setText(title);
        webViewFaq.loadUrl(url);
    }
}
