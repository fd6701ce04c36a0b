/*
 * Shows an HTML page in a WebView with JavaScript enabled, either from the "html" extra or fetched
 * from the server by the "identPage" extra and an optional "identContact". Link taps are
 * intercepted: a link carrying those query parameters opens another WebActivity for that page.
 * Other http and https links go to an outside viewer through ACTION_VIEW, and the remaining links
 * load in the WebView itself. onLoadFinished renders the fetched reply after renaming its charset.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WebActivity extends BaseActivity {
    WebView webContent;
    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;

        setNavBarLeftButton(Types.NavBarButtonType.Back);

        LinearLayout activityContent = (LinearLayout)lInflater.inflate(R.layout.layout_web, content, false);
        content.addView(activityContent);

        webContent = (WebView)activityContent.findViewById(R.id.webViewContent);
        webContent.setBackgroundColor(Color.TRANSPARENT);
        webContent.getSettings().setJavaScriptEnabled(true);

        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The contact check must come first, because a URL with both names also matches
                // the next branch; "...?identPage=a&identContact=b" opens page a with contact b
                // under the title "Контакты". indexOf finds the text anywhere in the URL, not only
                // as a parameter name.
                if (url.indexOf("identPage") > -1 && url.indexOf("identContact") > -1) {
                    Uri uri = Uri.parse(url);
                    String ident = uri.getQueryParameter("identPage");
                    String contact = uri.getQueryParameter("identContact");

                    Intent intent = new Intent(thisContext, WebActivity.class);
                    intent.putExtra("identPage", ident);
                    intent.putExtra("identContact", contact);
                    intent.putExtra("title", "Контакты");
                    startActivity(intent);

                    return true;
                } else if (url.indexOf("identPage") > -1){
                    Uri uri = Uri.parse(url);
                    String ident = uri.getQueryParameter("identPage");

                    Intent intent = new Intent(thisContext, WebActivity.class);
                    intent.putExtra("identPage", ident);
                    // Only "policyDataUse" gets a title here; other pages start without a "title"
                    // extra.
                    if (ident.equals("policyDataUse"))
                        intent.putExtra("title", "Политика использования данных");
                    startActivity(intent);

                    return true;
                } else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    // False lets the WebView load the link itself, e.g. a URL with some other
                    // scheme.
                    return false;
                }
            }

        });

        Intent intent = getIntent();
        String ident = intent.getStringExtra("identPage");
        String contact = intent.getStringExtra("identContact");
        String title = intent.getStringExtra("title");
        String html = intent.getStringExtra("html");

        setNavBarTitle(title);

        // With ready HTML no request is made; the early return keeps the loader from starting.
        if (html != null){
            webContent.getSettings().setDefaultTextEncodingName("utf-8");
            // The base URL gives relative links and resources in the HTML something to resolve
            // against.
            webContent.loadDataWithBaseURL("http://www.app.example", html, "text/html", "utf-8", null);
            return;
        }

        Bundle args = new Bundle();
        // The page request carries windows-1251 as its encoding; onLoadFinished later renames that
        // charset in the reply to UTF-8.
        args.putString("url_encode", "windows-1251");
        args.putString("url_key", "mobile_api/get_page");

        ArrayList<String> params = new ArrayList<String>();
        params.add("identPage");
        // The contact is sent only when present and non-empty, and the key list and values bundle
        // must agree on it.
        if (contact != null && !contact.isEmpty())
            params.add("identContact");
        args.putStringArrayList("url_params_key", params);

        Bundle values = new Bundle();
        values.putString("identPage", ident);
        if (contact != null && !contact.isEmpty())
            values.putString("identContact", contact);
        args.putBundle("url_values_key", values);

        getLoaderManager().destroyLoader(Constants.REQUEST_GET_PAGE);
        getLoaderManager().initLoader(Constants.REQUEST_GET_PAGE, args, this).forceLoad();
        loadIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        webContent.getSettings().setDefaultTextEncodingName("utf-8");
        // replaceAll changes every "windows-1251", such as one in a meta charset tag, to "UTF-8"
        // so the page's declared charset matches the one given to the WebView.
        String html = data.replaceAll("windows-1251", "UTF-8");

        try {
            webContent.loadDataWithBaseURL("http://www.app.example", new String(html.getBytes("utf-8")), "text/html", "utf-8", null);
        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
        }
    }
}
