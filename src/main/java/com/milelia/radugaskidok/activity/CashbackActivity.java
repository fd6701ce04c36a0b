/*
 * Shows a cashback page in a WebView, loaded from the url extra, and hands store links off to the
 * external browser. The WebViewClient leaves ordinary navigation inside the WebView. Any URL
 * containing go2store.php is instead rewritten into a partner signup address, carrying the link's
 * store id and the casbackUrlParams() string, and opened with ACTION_VIEW.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Types;

public class CashbackActivity extends BaseActivity{
    WebView webContent;
    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        thisContext = this;

        setNavBarLeftButton(Types.NavBarButtonType.Back);

        LinearLayout cashbackLayout = (LinearLayout)lInflater.inflate(R.layout.layout_cashback, content, false);

        content.addView(cashbackLayout);

        // The WebView is built in code with JavaScript enabled. It is added to the inflated layout
        // only after loading has been started on it.
        webContent  = new WebView(this);
        webContent.getSettings().setJavaScriptEnabled(true);

        Intent i = getIntent();
        String url = i.getStringExtra("url");

        setNavBarTitle("Кэшбэк");

        webContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The newer error callback forwards to the older four-argument overload, so errors
                // reported through either API path end up in one handler.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String searchUrl = "go2store.php";
                // indexOf > -1 is a plain substring test, so the marker matches anywhere in the
                // URL, including inside its query string.
                if (url.indexOf(searchUrl) > -1) {
                    final Uri urlSite = Uri.parse(url);

                    // For a link ending go2store.php?id=42, storeId is "42", and it goes into the
                    // id= slot ahead of the extra parameters.
                    String storeId = urlSite.getQueryParameter("id");

                    url = String.format("https://partner-cashback.example/signuprs.php?id=%s&%s", storeId, casbackUrlParams());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                    // Returning true stops the WebView from loading the intercepted link itself.
                    // The false below lets every other URL load in place.
                    return true;
                }
                return false;
            }

        });

        webContent.loadUrl(url);
        cashbackLayout.addView(webContent);
    }
}
