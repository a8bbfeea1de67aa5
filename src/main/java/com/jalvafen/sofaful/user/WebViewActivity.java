/*
 * Opens an address-search web page in a portrait WebView and returns the address that the page
 * selects. The page calls setAddress through the JavaScript bridge registered as "TestApp". The
 * call is posted to the main thread through handler, the second and third arguments are joined
 * with a space, and the activity finishes with RESULT_OK and the address in the "data" extra.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private Handler handler;
    private String address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_web_view);
        init_webView();

        // Created on the main thread; bridge calls arrive on a WebView background thread and are
        // posted through it.
        handler = new Handler();
    }

    public void init_webView() {
        // WebView 설정
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript 허용
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 주소 선택 결과를 받는 JavaScript 브리지 등록
        webView.addJavascriptInterface(new AndroidBridge(), "TestApp");
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://app-host.example/sf_address.html");
    }

    private class AndroidBridge {
        /**
         * Only methods with this annotation can be called from page script on API 17 and later.
         */
        @JavascriptInterface
        public void setAddress(final String arg1, final String arg2, final String arg3) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: arg2 "A" and arg3 "B" give the result "A B".
                    address = arg2.toString() + " " + arg3.toString();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("data", address);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    init_webView();
                }
            });
        }

    }
}
