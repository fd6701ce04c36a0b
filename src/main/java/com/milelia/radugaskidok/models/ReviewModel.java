/*
 * Represents a company review (id, company id, rating, text, user and company names, date string)
 * and converts it to and from JSON. Parsing enters through getModel(String), getModels(String) or
 * getModels(JSONArray), all of which reach getModel(JSONObject); getJSON goes the other way and
 * writes the same keys that getModel reads, so its output parses back to equal field values. JSON
 * errors are printed rather than thrown.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewModel {
    public String json;

    public int ident;
    public int companyIdent;
    public int rating;
    public String text;
    public String userName;
    public String companyName;
    public String date;

    /**
     * Builds a fresh object from the fields rather than reusing json, so edited fields appear in
     * the output; a null field drops its key, since put removes the mapping for a null value.
     */
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", ident);
            jsonObject.put("companyId", companyIdent);
            jsonObject.put("rating", rating);
            jsonObject.put("userName", userName);
            jsonObject.put("companyName", companyName);
            jsonObject.put("date", date);
            jsonObject.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * For an already parsed array; stops at the first element that is not an object and returns
     * the reviews before it.
     */
    public static ArrayList<ReviewModel> getModels(JSONArray array) {
        ArrayList<ReviewModel> models = new ArrayList<>();
        try {
            for (int i = 0, c = array.length(); i < c; i++) {
                ReviewModel model = getModel(array.getJSONObject(i));
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * On unparsable text the result is a bare ReviewModel with null strings, not the empty-string
     * defaults.
     */
    public static ReviewModel getModel(String json) {
        ReviewModel model = new ReviewModel();
        try {
            model= getModel(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Same loop as the JSONArray overload, run after parsing the text; unparsable text gives an
     * empty list.
     */
    public static ArrayList<ReviewModel> getModels(String json) {
        ArrayList<ReviewModel> models = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0, c = array.length(); i < c; i++) {
                ReviewModel model = getModel(array.getJSONObject(i));
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    public static ReviewModel getModel(JSONObject jsonObject) {
        ReviewModel model = new ReviewModel();
        try {
            // Defaults make absent or null keys read as 0 or an empty string; a key that fails to
            // read stops parsing there.
            model.ident = 0;
            model.companyIdent = 0;
            model.rating = 0;
            model.text = "";
            model.userName = "";
            model.companyName = "";
            model.date = "";

            if (!jsonObject.isNull("id"))
                model.ident = jsonObject.getInt("id");
            if (!jsonObject.isNull("companyId"))
                model.companyIdent = jsonObject.getInt("companyId");
            if (!jsonObject.isNull("rating"))
                model.rating = jsonObject.getInt("rating");
            if (!jsonObject.isNull("text"))
                model.text = jsonObject.getString("text");
            if (!jsonObject.isNull("userName"))
                model.userName = jsonObject.getString("userName");
            if (!jsonObject.isNull("companyName"))
                model.companyName = jsonObject.getString("companyName");
            if (!jsonObject.isNull("date"))
                model.date = jsonObject.getString("date");

            // Assigned last, so it stays null if any read above throws; getJSON does not use it.
            model.json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
