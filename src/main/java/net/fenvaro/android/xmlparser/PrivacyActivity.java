/*
 * Builds a single WebView in code as the whole screen and loads the policy URL into it; the up
 * arrow is sent through the same back handling as the system key.
 */
package net.fenvaro.android.xmlparser;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import net.fenvaro.promotionsdk.R;

/**
 * Shows the privacy policy (the page at string privacy_url) in a WebView; the up arrow and back
 * return.
 */
public class PrivacyActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        setTitle(R.string.privacy_policy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.loadUrl(getString(R.string.privacy_url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the up arrow as back, so it returns to whichever screen opened this one;
        // returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
