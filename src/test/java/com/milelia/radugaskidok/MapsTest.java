/*
 * Checks the city's map of places, opened from the main screen's right nav button, and the route
 * screen's hand-off to navigation apps. The map is reached through the fragment's async callback,
 * its markers are tapped to read the info window, and each started intent is compared with a URI
 * built from the located position and the coordinates involved.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.milelia.radugaskidok.activity.ContentActivity;
import com.milelia.radugaskidok.activity.ContentRouteActivity;
import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.MapsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map of the city's places and the route screen. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest extends ContentScreens {
    @Test
    public void theNavButtonOpensTheMapOfPlacesWhoseInfoWindowOpensItsItemAndRoute() throws Exception {
        inCity(1);
        // The located position becomes the route's start point, seen as saddr in the route URL
        // below.
        locatedAt(55.75, 37.61);
        ContentsActivity main = open(ContentsActivity.class);
        settle(main);

        View button = main.findViewById(R.id.navBarRightButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        MapsActivity map = next(main, MapsActivity.class);
        GoogleMap[] google = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> google[0] = ready);
        // One marker for each of the twelve places; the wait also covers the map arriving through
        // the callback.
        waitUntil(() -> google[0] != null && google[0].getMarkers().size() == 12);

        // Marker 2 is the cafe, which gets the food icon; its info window shows the name, the
        // address and the VIP sale.
        Marker cafe = google[0].getMarkers().get(2);
        assertEquals(R.mipmap.marker_food, cafe.getIcon().resourceId);
        View window = google[0].tapMarker(cafe);
        assertEquals("Кафе «Радуга»", text(window, R.id.infoWindowTitle));
        assertEquals("Москва, ул. Тверская, 12", text(window, R.id.infoWindowAddress));
        assertEquals("15%", text(window, R.id.saleVip));
        // Tapping the window opens the item by its JSON, the go button opens ContentActivity by
        // ident, and the route button starts a route from the located position.
        google[0].tapInfoWindow(cafe);
        assertEquals(101, new JSONObject(started(map).getStringExtra("jsonContent")).getInt("ident"));
        tap(window.findViewById(R.id.buttonGoContent));
        assertEquals(101, started(map, ContentActivity.class).getIntExtra("identContent", 0));
        tap(window.findViewById(R.id.infoWindowRoute));
        assertEquals("http://maps.google.com/maps?saddr=55.75,37.61&daddr=" + cafe.getPosition().latitude + ","
                + cafe.getPosition().longitude, started(map).getDataString());
    }

    @Test
    public void theRouteScreenOpensEachRouteApp() {
        // The coordinates go in as double extras; each app's button puts them into that app's own
        // URI scheme.
        ContentRouteActivity route = open(ContentRouteActivity.class, new Intent().putExtra("lat", 55.764).putExtra("lng", 37.606));

        tap(route, "Google Карты");
        assertEquals("google.navigation:q=55.764,37.606", started(route).getDataString());
        tap(route, "Яндекс Карты");
        assertEquals("yandexmaps://maps.yandex.ru/?rtext=~55.764,37.606&rtt=auto", started(route).getDataString());
        tap(route, "Яндекс Навигатор");
        assertEquals("yandexnavi://build_route_on_map?lat_to=55.764&lon_to=37.606", started(route).getDataString());
    }
}
