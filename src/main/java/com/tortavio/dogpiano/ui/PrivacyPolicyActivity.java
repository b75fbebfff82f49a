/*
 * Shows a privacy policy in a WebView. It picks a text asset by the device's language code, strips
 * fixed stats-id lines from it and loads the result as HTML. If the asset cannot be read, it falls
 * back to a bundled English HTML asset. loadAssetTextAsString supplies the text, and its null
 * result is what triggers the fallback.
 */
package com.tortavio.dogpiano.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Activity class to show the Privacy Policy.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

  private final static String TAG = "PrivacyPolicyActivity";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebView wv = new WebView(this);
    wv.getSettings().setJavaScriptEnabled(true);
    // Pick the policy text matching the device language.
    String privacy_policy;
    // "hi" selects index.txt and "de" selects index_de.txt; any other language, such as "fr", gets
    // index_en.txt.
    if (Locale.getDefault().getLanguage().equals("hi")) {
      privacy_policy = loadAssetTextAsString(this, "index.txt");
    } else if (Locale.getDefault().getLanguage().equals("de")) {
      privacy_policy = loadAssetTextAsString(this, "index_de.txt");
    } else {
      privacy_policy = loadAssetTextAsString(this, "index_en.txt");
    }
    if (privacy_policy != null) {
      // Strip the stats id line in each supported language.
      final String in_apphi = "\u0906\u092a\u0915\u0947 \u0906\u0902\u0915\u0921\u093c\u0947 \u0906\u0908.\u0921\u0940.: STATS_ID";
      final String in_appde = "Ihre Statistik-ID: STATS_ID";
      final String in_app = "Your stats id: STATS_ID";
      // All three removals run whatever file was chosen, so a line in any of the three languages
      // is removed; replace drops every occurrence and leaves the text unchanged if none is found.
      privacy_policy = privacy_policy.replace(in_app, "");
      privacy_policy = privacy_policy.replace(in_apphi, "");
      privacy_policy = privacy_policy.replace(in_appde, "");
      wv.loadDataWithBaseURL(null, privacy_policy, "text/HTML", "UTF-8", null);
    } else {
      // Reached only when the chosen asset could not be read.
      wv.loadUrl("file:///android_asset/index_en.html");
    }
    setContentView(wv);
  }

  // Load the asset text; returns null if it cannot be read.
  private String loadAssetTextAsString(Context context, String name)  {
    BufferedReader in = null;
    try {
      StringBuilder buf = new StringBuilder();
      InputStream is = context.getAssets().open(name);
      in = new BufferedReader(new InputStreamReader(is));

      String str;
      boolean isFirst = true;
      // readLine drops line endings, and a newline is added only between lines, so "a\nb\n" comes
      // back as "a\nb".
      while ( (str = in.readLine()) != null ) {
        if (isFirst) {
          isFirst = false;
        } else {
          buf.append('\n');
        }
        buf.append(str);
      }
      // An empty asset yields "", not null, so an empty page is shown instead of the fallback.
      return buf.toString();
    } catch (IOException e) {
      Log.e("", "", e);
    } finally {
      if (in != null)  {
        try {
          in.close();
        } catch (IOException e) {
          Log.e("", "", e);
        }
      }
    }
    // Reached only after an IOException while opening or reading.
    return null;
  }
}
