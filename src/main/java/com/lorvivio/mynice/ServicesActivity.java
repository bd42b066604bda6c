package com.lorvivio.mynice;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvivio.myparis.R;

import java.util.Locale;

public class ServicesActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.services);

        bind();

    }

    private void bind() {

        WebView web = (WebView) findViewById(R.id.webView1);
        // The services page waits for the location change to finish, so as not to abort it; then
        // links open as they did before.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.setWebViewClient(null);
                view.loadUrl("http://venue.example/ServicesMobile.aspx?language=" + (Locale.getDefault().getLanguage().equalsIgnoreCase("fr") ? "FR" : "EN"));
            }
        });
        web.loadUrl("http://venue.example/ChangeLocation.aspx?locationId=" + Service.getVIParisId());

    }
}
