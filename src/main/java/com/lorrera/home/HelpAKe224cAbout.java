/*
 * Shows a bundled HTML help page in a WebView with JavaScript off and zoom allowed. The page is
 * chosen by the device locale: zh-CN and zh-TW load the index at the asset root, and every other
 * locale loads the page under the english folder. The back button finishes the screen.
 */
package com.lorrera.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.BaseActivity;
import com.lorrera.cctv.lite.R;

import java.util.Locale;

public class HelpAKe224cAbout extends BaseActivity
{
 private Button backButton;
 
 private String currentLocaleTag()
 {
   Locale locale = Locale.getDefault();
   // Joins language and country with a dash, for example language "zh" and country "TW" give
   // "zh-TW", which is compared exactly below.
   return String.format("%s-%s", new Object[] { locale.getLanguage(), locale.getCountry() });
 }
 
 public void onCreate(Bundle savedInstanceState)
 {
   super.onCreate(savedInstanceState);
   setContentView(R.layout.l_ke224cl_lhelp_about);
   
   this.backButton = ((Button)findViewById(R.id.ke224cidback_btn));
   this.backButton.setOnClickListener(new View.OnClickListener()
   {
     public void onClick(View v)
     {
       HelpAKe224cAbout.this.finish();
     }
   });
   WebView webView = (WebView)findViewById(R.id.ke224cidwebView);
   webView.getSettings().setJavaScriptEnabled(false);
   webView.getSettings().setSupportZoom(true);
   // Both Chinese locales load the same root page; any other tag falls to the English branch.
   if (currentLocaleTag().equals("zh-CN"))
   {
	   webView.loadUrl("file:///android_asset/index.html");
   }
   else if (currentLocaleTag().equals("zh-TW")) {
	   webView.loadUrl("file:///android_asset/index.html");
   }else{
	   webView.loadUrl("file:///android_asset/english/index.html");
   }
 }
}
