/*
 * Shows a content item's places as markers on a Google map and opens a maps route from the user's
 * last known spot to the place behind a tapped info window. onCreate parses the item from the
 * "jsonContent" extra, builds the info-window adapter, requests the map asynchronously and, in
 * parallel, asks the fused provider for the last location. onMapReady then installs the adapter
 * and click handler, centres the camera on the saved city and adds the markers, so marker creation
 * always waits for the map. The last location is shared state that may still be null when a window
 * is tapped.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.MapContentInfoAdapter;
import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.PlaceModel;
import com.milelia.radugaskidok.models.Types;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentMapActivity extends BaseActivity implements OnMapReadyCallback {

    // MARK: Properties

    private FusedLocationProviderClient fusedLocationClient;

    // map
    Context thisContext;
    /**
     * Null until onMapReady assigns it; addMarkers relies on that order.
     */
    GoogleMap map;
    ContentModel model;
    MapFragment mapView;
    MapContentInfoAdapter infoAdapter;
    /**
     * Running count of markers placed, starting at 0; its decimal text becomes each new marker's
     * title.
     */
    int indexMarker;
    /**
     * Set by the location task's success callback; stays null if no fix is known or the task
     * fails, and a route then starts from 0,0.
     */
    Location mLastLocation;

    // MARK: Override standart methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        thisContext = this;

        // Prepare data
        String jsonContent = getIntent().getStringExtra("jsonContent");
        try {
            model = ContentModel.getModel(new JSONObject(jsonContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Navigation bar
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle(model.contentName);

        // Content
        RelativeLayout layoutContentMap = (RelativeLayout) lInflater.inflate(R.layout.layout_content_map, content, false);
        content.addView(layoutContentMap);

        // create custom info window content
        infoAdapter = new MapContentInfoAdapter(this, model);

        mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.contentMap);
        // The map arrives later in onMapReady, so infoAdapter must already exist here because
        // onMapReady installs it.
        mapView.getMapAsync(this);

        // Passing the activity scopes both listeners to it, so the Tasks library drops them when
        // the activity stops.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            mLastLocation = location;
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {}
                });
    }

    // MARK: OnMapReadyCallback

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The start view comes from city coordinates stored in preferences, shown at zoom 8 below.
        LatLng startPoint = new LatLng(loadFloatPref("city_lat"), loadFloatPref("city_lng"));

        map = googleMap;
        map.setInfoWindowAdapter(infoAdapter);
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                double lat = marker.getPosition().latitude;
                double lng = marker.getPosition().longitude;

                double lat2 = 0, lng2 = 0;
                if (mLastLocation != null) {
                    lat2 = mLastLocation.getLatitude();
                    lng2 = mLastLocation.getLongitude();
                }

                // From: User place
                // To: Marker place
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+lat2+","+lng2+"&daddr="+lat+","+lng));
                // Example: a marker at 55.75,37.61 with no fix yet gives
                // saddr=0.0,0.0&daddr=55.75,37.61, since concatenating a double writes zero as
                // 0.0.
                startActivity(intent);
            }
        });

        // The my-location dot and button appear only when coarse location is granted; without it
        // the map and markers still show.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
        }
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, 8));

        // Markers go last, after the map field is set.
        addMarkers(model);
    }

    // MARK: Private methods

    private void addMarkers(ContentModel model) {
        // A null or empty place list leaves the map without markers.
        if (model.places == null)
            return;
        if (model.places.size() == 0)
            return;

        MarkerOptions options;
        LatLng position;
        double lat, lng;
        String id;
        for (PlaceModel place : this.model.places) {
            lat = place.lat;
            lng = place.lng;

            // A place whose latitude or longitude is exactly 0.0 counts as having no position and
            // is skipped without using an index; e.g. places at (0.0, 30.1), (55.7, 37.6), (56.3,
            // 44.0) give two markers titled "0" and "1".
            if (lat != 0.0 && lng != 0.0) {
                position = new LatLng(lat, lng);
                id = String.format("%d", indexMarker);
                options = new MarkerOptions().position(position).title(id).icon(BitmapDescriptorFactory.fromResource(R.mipmap.item_place_green));
                map.addMarker(options);
                indexMarker++;
            }
        }
    }
}
