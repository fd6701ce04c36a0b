/*
 * Represents a product review, with counts of useful and not useful votes, a creation string,
 * user, product and city names and three free-text parts (quality, defect, comment), and converts
 * it to and from JSON. getModel(String) and getModels(String) parse text and delegate to
 * getModel(JSONObject), which presets defaults and copies present, non-null keys. getJSON writes
 * the same key names back from the fields, so a model's field values survive a round trip through
 * getJSON and getModel(String). JSON errors are printed and swallowed.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewProductModel {
    public String json;

    public int ident;
    public int productIdent;
    public int rating;
    /**
     * Integer vote counters read from usefulUp and usefulDown; 0 when the keys are absent or null.
     */
    public int usefulUp;
    public int usefulDown;
    /**
     * Kept as the raw string from createOn; no date parsing is done.
     */
    public String createOn;
    public String userName;
    public String productName;
    public String cityName;
    public String quality;
    public String defect;
    public String comment;

    /**
     * Builds its output from the fields rather than from json, so changed fields are written; key
     * names match those getModel reads, and a null field loses its key because put removes the
     * mapping for a null value.
     */
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", ident);
            jsonObject.put("productId", productIdent);
            jsonObject.put("rating", rating);
            jsonObject.put("usefulUp", usefulUp);
            jsonObject.put("usefulDown", usefulDown);
            jsonObject.put("createOn", createOn);
            jsonObject.put("userName", userName);
            jsonObject.put("productName", productName);
            jsonObject.put("cityName", cityName);
            jsonObject.put("quality", quality);
            jsonObject.put("defect", defect);
            jsonObject.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * On text that is not a JSON object, returns a bare model whose strings are null rather than
     * empty.
     */
    public static ReviewProductModel getModel(String json) {
        ReviewProductModel model = new ReviewProductModel();
        try {
            model= getModel(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Unparsable text gives an empty list; the first element that is not an object ends the loop,
     * keeping the reviews before it.
     */
    public static ArrayList<ReviewProductModel> getModels(String json) {
        ArrayList<ReviewProductModel> models = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0, c = array.length(); i < c; i++) {
                ReviewProductModel model = getModel(array.getJSONObject(i));
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    public static ReviewProductModel getModel(JSONObject jsonObject) {
        ReviewProductModel model = new ReviewProductModel();
        try {
            // Defaults first, so absent or null keys leave 0 or an empty string; if a key fails to
            // read, the fields after it keep these defaults.
            model.ident = 0;
            model.productIdent = 0;
            model.rating = 0;
            model.usefulUp = 0;
            model.usefulDown = 0;
            model.createOn = "";
            model.userName = "";
            model.productName = "";
            model.cityName = "";
            model.quality = "";
            model.defect = "";
            model.comment = "";

            if (!jsonObject.isNull("id"))
                model.ident = jsonObject.getInt("id");
            if (!jsonObject.isNull("productId"))
                model.productIdent = jsonObject.getInt("productId");
            if (!jsonObject.isNull("rating"))
                model.rating = jsonObject.getInt("rating");
            if (!jsonObject.isNull("usefulUp"))
                model.usefulUp = jsonObject.getInt("usefulUp");
            if (!jsonObject.isNull("usefulDown"))
                model.usefulDown = jsonObject.getInt("usefulDown");
            if (!jsonObject.isNull("createOn"))
                model.createOn = jsonObject.getString("createOn");
            if (!jsonObject.isNull("userName"))
                model.userName = jsonObject.getString("userName");
            if (!jsonObject.isNull("productName"))
                model.productName = jsonObject.getString("productName");
            if (!jsonObject.isNull("cityName"))
                model.cityName = jsonObject.getString("cityName");
            if (!jsonObject.isNull("quality"))
                model.quality = jsonObject.getString("quality");
            if (!jsonObject.isNull("defect"))
                model.defect = jsonObject.getString("defect");
            if (!jsonObject.isNull("comment"))
                model.comment = jsonObject.getString("comment");

            // Set only after every key is read, so it is null when parsing stops early.
            model.json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
