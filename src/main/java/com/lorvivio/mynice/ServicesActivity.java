package com.lorvivio.mynice;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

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
        web.loadUrl("http://venue.example/ChangeLocation.aspx?locationId=" + Service.getVIParisId());
        web.loadUrl("http://venue.example/ServicesMobile.aspx?language=" + (Locale.getDefault().getLanguage().equalsIgnoreCase("fr") ? "FR" : "EN"));

    }
}
