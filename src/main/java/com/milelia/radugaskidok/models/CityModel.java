/*
 * Converts a JSONArray of places into CityModel entries. An entry counts as a country unless it
 * has identCountry, which marks it as a city and gives its country's id. A parse error stops the
 * loop, and the entries read so far are returned.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityModel {
	
	public String name;
	public boolean isBold;
	public float lat;
	public float lng;
    public int countryIdent;
    public int ident;
    public boolean isCountry;
    public int noPaymentCard;
	
	public static ArrayList<CityModel> getModels(JSONArray json){
		ArrayList<CityModel> models = new ArrayList<CityModel>();

        try {
            int size = json.length();
            for (int i = 0; i < size; i++) {
                JSONObject jcity = json.getJSONObject(i);
                CityModel model = new CityModel();

                // isCountry starts true and is cleared only when identCountry is present. name,
                // ident, lat and lng get no defaults here: a missing name stays null and the
                // numbers stay 0.
                model.isCountry = true;
                model.isBold = false;
                model.noPaymentCard = 0;

                if(!jcity.isNull("name"))
                    model.name = jcity.getString("name");

                if(!jcity.isNull("ident"))
                    model.ident = jcity.getInt("ident");

                if(!jcity.isNull("identCountry")) {
                    model.isCountry = false;
                    model.countryIdent = jcity.getInt("identCountry");
                }

                // Any fontBold above 0 makes the entry bold.
                if(!jcity.isNull("fontBold"))
                    model.isBold = jcity.getInt("fontBold") > 0 ? true : false;

                // The coordinates are narrowed from double to float, so digits beyond about seven
                // significant figures are lost.
                if(!jcity.isNull("lat"))
                    model.lat = (float)jcity.getDouble("lat");


                if(!jcity.isNull("lng"))
                    model.lng = (float)jcity.getDouble("lng");

                // noPaymentCard is kept as the raw int and is 0 when absent.
                if(!jcity.isNull("noPaymentCard"))
                    model.noPaymentCard = jcity.getInt("noPaymentCard");

                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		return models;
	}

}
