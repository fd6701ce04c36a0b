/*
 * Shows content items from a paged JSON API as markers on a Google map centred on the stored city.
 * onCreate reads the city, content type and rubric from preferences, builds the info window
 * adapter around the contents map, and asks for the map and the last known location. Once the map
 * is ready, startLoad requests page 1, and each onLoadFinished adds that page's markers and
 * requests the next page until a page comes back empty. Each marker's title is a running counter
 * that keys the contents map, and the info window adapter and both click handlers look entries up
 * by that key.
 */
package com.milelia.radugaskidok.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.milelia.radugaskidok.adapters.MapInfoWindowAdapter;
import com.milelia.radugaskidok.models.AddressModel;
import com.milelia.radugaskidok.models.ContentMapModel;
import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.PlaceModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;
import java.util.HashMap;

public class MapsActivity extends BaseActivity implements OnMapReadyCallback {

    MapFragment mapView;

    private FusedLocationProviderClient fusedLocationClient;
    Location mLastLocation;
    GoogleMap map;
    Context thisContext;
    /**
     * Keyed by marker title, the decimal text of indexMarker. It is given to the adapter at
     * construction and filled later by addMarkers.
     */
    HashMap<String, ContentMapModel> contents;
    /**
     * Counts markers across all pages and is never reset, so titles stay unique as more pages
     * arrive.
     */
    int indexMarker;
    MapInfoWindowAdapter infoAdapter;
    /**
     * Starts at 1 and goes up after every finished load, including an empty one.
     */
    int pageNumber;
    boolean hasNextPage;
    int identCity;
    int identCategory;
    int typeContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Карта");

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        thisContext = this;
        this.identCity = this.loadIntPref("city_ident");
        this.typeContent = this.loadIntPref("content_type");
        // The rubric is used only when the content type is 1 or 2. Otherwise identCategory stays 0
        // and no category parameter is sent.
        if (this.loadIntPref("rubric_content_ident") > 0 && this.typeContent == 1)
            this.identCategory = this.loadIntPref("rubric_content_ident");
        if (this.loadIntPref("rubric_content_ident") > 0 && this.typeContent == 2)
            this.identCategory = this.loadIntPref("rubric_content_ident");
        if (this.identCity > 0)
            setNavBarTitle(this.loadStringPref("city_name"));
        // The last matching call wins: the rubric name overrides the city name, which overrides
        // the default title.
        if (this.identCategory > 0)
            setNavBarTitle(this.loadStringPref("rubric_name"));

        pageNumber = 1;
        hasNextPage = true;
        contents = new HashMap<>();
        indexMarker = 0;

        this.infoAdapter = new MapInfoWindowAdapter(this, this.contents);
        this.infoAdapter.routeOnClickListener = routeOnClickListener;
        this.infoAdapter.companyOnClickListener = companyOnClickListener;

        // The map layout has to be inflated into the content container before findFragmentById,
        // since the R.id.map fragment is looked up just after it.
        RelativeLayout view = (RelativeLayout)lInflater.inflate(R.layout.layout_map, content, false);
        content.addView(view);

        mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapView.getMapAsync(this);

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The last known location can be null.
                        if (location != null) {
                            mLastLocation = location;
                        }
                        // The adapter gets the stored location even when the new one is null, so
                        // it keeps the previous value, which is null at first.
                        infoAdapter.mLastLocation = mLastLocation;
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure the adapter still gets whatever location was stored before.
                        infoAdapter.mLastLocation = mLastLocation;
                    }
                });
    }

    /**
     * Builds the loader arguments: the API path, the list of parameter names, and a bundle of
     * their values. Names and values are added under the same positive-value checks, so the two
     * stay aligned.
     */
    private void startLoad() {
        // Once an empty page has been seen, this stops the chain of page requests.
        if (!hasNextPage)
            return;
        if (pageNumber == 1)
            loadIndicator.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("url_key", "mobile_api/json_content_list_map");
        ArrayList<String> param_names = new ArrayList<>();
        if (this.identCity > 0)
            param_names.add("identCity");
        if (this.identCategory > 0)
            param_names.add("identCategory");
        if (typeContent > 0)
            param_names.add("typeContent");
        if (pageNumber > 0)
            param_names.add("pageNumber");
        args.putStringArrayList("url_params_key", param_names);

        Bundle sub_args = new Bundle();
        if (this.identCity > 0)
            sub_args.putString("identCity", String.format("%d", this.identCity));
        if (this.identCategory > 0)
            sub_args.putString("identCategory", String.format("%d", this.identCategory));
        if (this.typeContent > 0)
            sub_args.putString("typeContent", String.format("%d", typeContent));
        if (pageNumber > 0)
            sub_args.putString("pageNumber", String.format("%d", pageNumber));
        args.putBundle("url_values_key", sub_args);

        // Each page gets its own loader id, so page 3 uses 803. Destroying it first drops any
        // loader already under that id, so initLoader builds a new one with these arguments, and
        // forceLoad then starts it.
        int loaderId = 800 + pageNumber;
        getLoaderManager().destroyLoader(loaderId);
        getLoaderManager().initLoader(loaderId, args, this).forceLoad();
    }

    /**
     * Adds the markers for the page, then always asks for the next page. After an empty page,
     * startLoad returns at once because hasNextPage is false.
     */
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);
        ArrayList<ContentModel> items = ContentModel.getModels(data);
        addMarkers(items);
        if (items.size() == 0)
            hasNextPage = false;
        pageNumber++;
        startLoad();
    }

    /**
     * The clicked view's tag holds a URI string, which is opened with ACTION_VIEW.
     */
    View.OnClickListener routeOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String uri = (String)v.getTag();
            Intent webActivityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(webActivityIntent);
        }
    };

    /**
     * The view tag is a marker key. Its entry supplies the JSON, id and numeric type that
     * ContentActivity receives.
     */
    View.OnClickListener companyOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String tag = (String)v.getTag();
            ContentMapModel model = contents.get(tag);
            Intent contentActivityIntent = new Intent(thisContext, ContentActivity.class);
            contentActivityIntent.putExtra("jsonContent", model.json);
            contentActivityIntent.putExtra("identContent", model.ident);
            contentActivityIntent.putExtra("typeContent", Types.getIntContentType(model.type));
            startActivity(contentActivityIntent);
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The camera starts on the city coordinates saved in preferences, at zoom 8.
        LatLng pos = new LatLng(this.loadFloatPref("city_lat"), this.loadFloatPref("city_lng"));

        this.map = googleMap;

        googleMap.setInfoWindowAdapter(this.infoAdapter);
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(final Marker marker) {
                // The marker title is the key under which addMarkers stored this marker's content.
                ContentMapModel model = contents.get(marker.getTitle());
                final Intent contentActivityIntent = new Intent(thisContext, ContentActivity.class);
                contentActivityIntent.putExtra("jsonContent", model.json);
                contentActivityIntent.putExtra("identContent", model.ident);
                contentActivityIntent.putExtra("typeContent", Types.getIntContentType(model.type));
                startActivity(contentActivityIntent);
            }
        });

        // The my-location layer is enabled only if coarse location permission is already granted.
        // No permission is requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos , 8f));

        // Loading starts only after the map is ready, because addMarkers adds markers through
        // this.map.
        startLoad();
    }

    /**
     * Creates one marker per place that has coordinates. Each marker gets a ContentMapModel that
     * combines item-level fields with the address at the same index as the place.
     */
    private void addMarkers(ArrayList<ContentModel> items) {
        for(ContentModel model : items) {
            if (model.places == null || model.places.size() == 0)
                continue;

            // Uses the green place icon by default. A non-empty cat replaces it with the mipmap
            // named "marker_" plus cat, so a cat of "food" looks up "marker_food".
            int res = R.mipmap.item_place_green;
            if (!model.cat.isEmpty())
                res = thisContext.getResources().getIdentifier("marker_" + model.cat, "mipmap", thisContext.getPackageName());

            // Place index, matching the address at the same position
            int i = 0;
            for (PlaceModel place : model.places) {
                // Places with a zero latitude or longitude get no marker, but i still advances so
                // later places keep their matching addresses. With places [A(0,0), B], B uses
                // addresses[1].
                if (place.lat == 0 || place.lng == 0) {
                    i += 1;
                    continue;
                }

                AddressModel address = null;
                // When addresses is shorter than places, address stays null and the address, phone
                // and work mode fields become empty strings.
                if (i < model.addresses.size())
                    address = model.addresses.get(i);
                LatLng pos = new LatLng(place.lat, place.lng);
                // The title is the current counter, so markers are named 0, 1, 2 and so on in the
                // order they are added.
                String title = String.format("%d", indexMarker);
                this.map.addMarker(new MarkerOptions()
                        .position(pos)
                        .title(title)
                        .icon(BitmapDescriptorFactory.fromResource(res)));
                ContentMapModel content = new ContentMapModel();
                content.type = model.type;
                content.contentName = model.contentName;
                content.address = address != null ? address.address : "";
                content.phone = address != null ? address.phone : "";
                content.workMode = address != null ? address.workMode : "";
                content.saleVip = model.saleVip;
                content.saleClassic = model.saleClassic;
                content.priceCurrent = model.priceCurrent;
                content.priceOld = model.priceOld;
                content.curency = model.curency;
                content.ident = model.ident;
                content.json = model.json;
                this.contents.put(title, content);
                indexMarker += 1;
                i += 1;
            }
        }
    }
}
