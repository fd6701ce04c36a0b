/*
 * Parses retailer entries, each an integer id, a featured flag held as an integer, a title, an
 * image string and a cashback string, from JSON text. Both String entry points parse the text and
 * delegate to getModel(JSONObject), which presets defaults and then copies the keys that are
 * present and not null. No source json is kept for a retailer.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailerModel {
    public int retailerIdent;
    public int featured;
    public String title;
    public String image;
    public String cashback;

    /**
     * If the text is not a JSON object, the result is a bare RetailerModel with null strings and
     * zero ints, not the empty-string defaults.
     */
    public static RetailerModel getModel(String json) {
        RetailerModel model = new RetailerModel();
        try {
            model = getModel(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns the retailers parsed before the first element that is not an object; unparsable text
     * gives an empty list.
     */
    public static ArrayList<RetailerModel> getModels(String json) {
        ArrayList<RetailerModel> models = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0, c = array.length(); i < c; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                RetailerModel model = getModel(jsonObject);
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    public static RetailerModel getModel(JSONObject jsonObject) {
        RetailerModel model = new RetailerModel();
        try {
            // A key that fails to read stops parsing and leaves the later fields at these
            // defaults.
            model.title = "";
            model.retailerIdent = 0;
            model.featured = 0;
            model.image = "";
            model.cashback = "";

            // Keys here are snake_case, as in retailer_id, unlike the camelCase keys the other
            // models read.
            if (!jsonObject.isNull("retailer_id"))
                model.retailerIdent = jsonObject.getInt("retailer_id");
            if (!jsonObject.isNull("featured"))
                model.featured = jsonObject.getInt("featured");
            if (!jsonObject.isNull("title"))
                model.title = jsonObject.getString("title");
            if (!jsonObject.isNull("image"))
                model.image = jsonObject.getString("image");
            if (!jsonObject.isNull("cashback"))
                model.cashback = jsonObject.getString("cashback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
