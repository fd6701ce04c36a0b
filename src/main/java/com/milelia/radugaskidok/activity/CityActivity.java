/*
 * Lets the user choose a city and stores the choice in preferences. onCreate asks the fused
 * location provider for the last location; success and failure both lead to requestCityLocation,
 * which loads the city list with coordinates when they are known. onLoadFinished fills models,
 * which the adapter shows, and original, the full copy that searchCity filters from on each query.
 * On first use, if the server names a nearest city, a dialog offers to save it; tapping a city row
 * saves the same preferences and closes the screen.
 */
package com.milelia.radugaskidok.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Loader;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.CityAdapter;
import com.milelia.radugaskidok.models.CityModel;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends BaseActivity {

    ListView cities;
    ArrayList<CityModel> models;
    /**
     * Unfiltered city list; models is rebuilt from it on every search.
     */
    ArrayList<CityModel> original;
    CityAdapter citiesAdapter;
    SearchView searchView;
    String search;
    /**
     * Set while the list request is pending so requestCityLocation cannot start a second one.
     */
    Boolean isLoad = false;
    /**
     * Nearest city reported by the server, used only by the first-launch dialog.
     */
    int currentCityIdent;
    int currentCountryIdent;
    String currentCityName;
    int currentCityNopayment;
    Double currentCityLat;
    Double currentCityLng;

    Location mLastLocation;
    private FusedLocationProviderClient fusedLocationClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Выбор города");

        LinearLayout result = (LinearLayout)lInflater.inflate(R.layout.layout_cities, content, false);
        cities = result.findViewById(R.id.cities);
        content.addView(result);

        cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityModel model = citiesAdapter.getModel(position);

                // Country rows in the list cannot be chosen.
                if(model.isCountry)
                    return;

                // Marks that a city has been chosen, which stops the nearest-city dialog from
                // appearing on later loads.
                saveBoolPref("is_first_city", true);
                saveIntPref("city_ident", model.ident);
                saveIntPref("country_ident", model.countryIdent);
                saveIntPref("city_no_payment_card", model.noPaymentCard);
                saveStringPref("city_name", model.name);
                saveStringPref("city_side_name", String.format("Город: %s", model.name));
                saveFloatPref("city_lat", model.lat);
                saveFloatPref("city_lng", model.lng);

                onBackPressed();
            }
        });

        models = new ArrayList<CityModel>();
        original = new ArrayList<CityModel>();
        citiesAdapter = new CityAdapter(this, models);
        cities.setAdapter(citiesAdapter);

        searchView = result.findViewById(R.id.citySearch);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText.isEmpty())
                    search = "";
                callSearch(newText);
                return true;
            }

            // Shared by submit and text change so both refilter immediately.
            public void callSearch(String query) {
                search = query;
                searchCity();
            }

        });
        // Closing the search view leaves the screen.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchView.clearFocus();
                onBackPressed();
                return true;
            }
        });

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Last known location received
                        if (location != null) {
                            mLastLocation = location;
                        }
                        requestCityLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // No location, request the list without coordinates
                        requestCityLocation();
                    }
                });
    }


    private void requestCityLocation() {
        // Zero stands for unknown, so a coordinate of exactly 0 sends the request without
        // location.
        double lat = 0;
        double lng = 0;

        if(mLastLocation != null) {
            lat = mLastLocation.getLatitude();
            lng = mLastLocation.getLongitude();
        }

        if(isLoad) return;

        Bundle data = new Bundle();
        data.putString("url_key", "mobile_api/json_city_list_location");

        // Coordinates go as named parameters via the key list and value bundle; without them no
        // parameters are sent.
        if(lat != 0 && lng != 0) {
            ArrayList<String> arrayParams = new ArrayList<String>();
            arrayParams.add("lat");
            arrayParams.add("lng");
            data.putStringArrayList("url_params_key", arrayParams);

            Bundle params = new Bundle();
            params.putString("lat", String.valueOf(lat));
            params.putString("lng", String.valueOf(lng));
            data.putBundle("url_values_key", params);
        } else
            data.putString("url_array_params", null);

        getLoaderManager().initLoader(Constants.REQUEST_CITY_LIST_LOCATION, data, this).forceLoad();
        loadIndicator.setVisibility(View.VISIBLE);

        isLoad = true;
    }

    public void searchCity() {
        models.clear();
        Log.v("malog", search);
        // An empty query shows every city; otherwise the match is case-insensitive, so "ka"
        // matches "Kazan".
        if(search.isEmpty()) {
            for (CityModel model: original)
                models.add(model);
        } else {
            for (CityModel model: original)
                if(model.name.toLowerCase().contains(search.toLowerCase()))
                    models.add(model);
        }

        citiesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        try {
            JSONObject json = new JSONObject(data);

            // If "result" is missing the exception skips the nearest-city fields too, but the
            // adapter is still refreshed below.
            ArrayList<CityModel> list = CityModel.getModels(json.getJSONArray("result"));
            models.addAll(list);
            original.addAll(list);

            if(!json.isNull("currentIdent"))
                currentCityIdent = json.getInt("currentIdent");

            if(!json.isNull("currentCountryIdent"))
                currentCountryIdent = json.getInt("currentCountryIdent");

            if(!json.isNull("currentName"))
                currentCityName = json.getString("currentName");

            if(!json.isNull("currentNoPayment"))
                currentCityNopayment = json.getInt("currentNoPayment");

            if(!json.isNull("currentLat"))
                currentCityLat = json.getDouble("currentLat");

            if(!json.isNull("currentLng"))
                currentCityLng = json.getDouble("currentLng");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        citiesAdapter.notifyDataSetChanged();
        isLoad = false;

        // On first launch offer the nearest city found by the server
        if(!loadBoolPref("is_first_city") && currentCityIdent > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("");
            builder.setMessage(String.format("Город %s ближайший к вам.\nХотите выбрать его?", currentCityName));

            builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveBoolPref("is_first_city", true);
                    saveIntPref("city_ident", currentCityIdent);
                    saveIntPref("country_ident", currentCountryIdent);
                    saveIntPref("city_no_payment_card", currentCityNopayment);
                    saveStringPref("city_name", currentCityName);
                    saveStringPref("city_side_name", String.format("Город: %s", currentCityName));
                    saveFloatPref("city_lat", currentCityLat.floatValue());
                    saveFloatPref("city_lng", currentCityLng.floatValue());

                    // Besides the city, choosing the suggestion resets the content type, rubric
                    // and popularity prefs, which a tap on a list row does not.
                    saveIntPref("content_type", 0);
                    saveIntPref("rubric_content_ident", 0);
                    saveIntPref("content_popular", 0);
                    saveStringPref("rubric_name", "123");

                    onBackPressed();
                }
            });

            // Declining keeps the screen open for a manual pick.
            builder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            builder.setCancelable(true);
            builder.show();
        }
    }
}
