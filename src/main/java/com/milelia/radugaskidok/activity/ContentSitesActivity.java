/*
 * Lists a company's website and social pages, passed as extras holding host-and-path strings, and
 * opens the chosen one in a browser. onCreate hides every row, then reveals only those whose extra
 * is present and non-empty, so no row shows without a link behind it. Each press handler prepends
 * a scheme to its stored string: http for the website, https for the social pages.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Types;

public class ContentSitesActivity extends BaseActivity {

    // MARK: Properties

    String site, vk, fb, tw, od, ins, name;

    // MARK: Override standart methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prepare data
        Intent intent = getIntent();
        site = intent.getStringExtra("site");
        vk = intent.getStringExtra("vk");
        fb = intent.getStringExtra("fb");
        tw = intent.getStringExtra("tw");
        od = intent.getStringExtra("od");
        ins = intent.getStringExtra("ins");
        // name becomes the title; each of the other six strings feeds one row and one press
        // handler.
        name = intent.getStringExtra("name");

        // Navigation bar
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle(name);

        // Content
        LinearLayout layoutContentSites = (LinearLayout) lInflater.inflate(R.layout.layout_content_sites, content, false);
        content.addView(layoutContentSites);

        LinearLayout layoutSite, layoutVk, layoutFb, layoutTw, layoutOd, layoutIn;
        layoutSite = (LinearLayout) layoutContentSites.findViewById(R.id.contentSiteSite);
        layoutVk = (LinearLayout) layoutContentSites.findViewById(R.id.contentSiteVk);
        layoutFb = (LinearLayout) layoutContentSites.findViewById(R.id.contentSiteFb);
        layoutTw = (LinearLayout) layoutContentSites.findViewById(R.id.contentSiteTw);
        layoutOd = (LinearLayout) layoutContentSites.findViewById(R.id.contentSiteOd);
        layoutIn = (LinearLayout) layoutContentSites.findViewById(R.id.contentSiteIn);

        // Every row starts hidden so that an absent extra (null) and an empty one both leave the
        // row gone.
        layoutSite.setVisibility(View.GONE);
        layoutVk.setVisibility(View.GONE);
        layoutFb.setVisibility(View.GONE);
        layoutTw.setVisibility(View.GONE);
        layoutOd.setVisibility(View.GONE);
        layoutIn.setVisibility(View.GONE);

        if (site != null && site.isEmpty() == false) layoutSite.setVisibility(View.VISIBLE);
        if (vk != null && vk.isEmpty() == false) layoutVk.setVisibility(View.VISIBLE);
        if (fb != null && fb.isEmpty() == false) layoutFb.setVisibility(View.VISIBLE);
        if (tw != null && tw.isEmpty() == false) layoutTw.setVisibility(View.VISIBLE);
        if (od != null && od.isEmpty() == false) layoutOd.setVisibility(View.VISIBLE);
        if (ins != null && ins.isEmpty() == false) layoutIn.setVisibility(View.VISIBLE);
    }

    // MARK: Button actions

    public void onSitePress(View view) {
        String website = String.format("http://%s", site);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
        startActivity(intent);
    }

    public void onSiteVkPress(View view) {
        // Same pattern as onSitePress but with https, as for every social row below.
        String website = String.format("https://%s", vk);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
        startActivity(intent);
    }

    public void onSiteFbPress(View view) {
        String website = String.format("https://%s", fb);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
        startActivity(intent);
    }

    public void onSiteTwPress(View view) {
        String website = String.format("https://%s", tw);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
        startActivity(intent);
    }

    public void onSiteOdPress(View view) {
        String website = String.format("https://%s", od);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
        startActivity(intent);
    }

    public void onSiteInPress(View view) {
        String website = String.format("https://%s", ins);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
        startActivity(intent);
    }
}
