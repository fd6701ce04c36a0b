package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Types;

/**
 * Screen for choosing how to build a route to the point passed in the intent.
 */
public class ContentRouteActivity extends BaseActivity {

    // MARK: Properties

    Double lng, lat;

    // MARK: Override standart methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra defaults to 0.
        lng = intent.getDoubleExtra("lng", 0);
        lat = intent.getDoubleExtra("lat", 0);

        // Navigation bar
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Проложить маршрут");

        // Content
        LinearLayout layoutContentRoute = (LinearLayout) lInflater.inflate(R.layout.layout_content_route, content, false);
        content.addView(layoutContentRoute);
    }

    // MARK: Button actions

    // Each opens a route from the current place to (lat, lng) in its app by that app's link.
    public void onRouteGoogleMapPress(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng)));
    }

    public void onRouteYaMapPress(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("yandexmaps://maps.yandex.ru/?rtext=~" + lat + "," + lng + "&rtt=auto")));
    }

    public void onRouteYaNavigatorPress(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("yandexnavi://build_route_on_map?lat_to=" + lat + "&lon_to=" + lng)));
    }
}
