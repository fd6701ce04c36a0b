/*
 * Parses filter variants, each a display name and an integer id, from JSON text or from an already
 * parsed array. The String overload parses the text and delegates to the JSONArray overload, which
 * calls getModel for each element; FilterModel uses the JSONArray path. Errors are printed and the
 * models built so far are returned.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterVariantModel {
    public String json;
    public String name;
    public int ident;

    /**
     * Text that is not a JSON array yields an empty list.
     */
    public static ArrayList<FilterVariantModel> getModels(String json) {
        ArrayList<FilterVariantModel> models = new ArrayList<>();
        try {
            models = getModels(new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * Stops at the first element that is not an object and keeps the variants before it.
     */
    public static ArrayList<FilterVariantModel> getModels(JSONArray array) {
        ArrayList<FilterVariantModel> models = new ArrayList<>();
        try {
            for (int i = 0, c = array.length(); i < c; i++) {
                FilterVariantModel model = getModel(array.getJSONObject(i));
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    public static FilterVariantModel getModel(JSONObject jsonObject) {
        FilterVariantModel model = new FilterVariantModel();
        try {
            // Defaults give an empty name and id 0 when the keys are absent or null.
            model.name = "";
            model.ident = 0;

            // Only the part before the first ';' is the display name
            if (!jsonObject.isNull("name")) {
                model.name = jsonObject.getString("name").split(";")[0];
            }
            if (!jsonObject.isNull("id"))
                model.ident = jsonObject.getInt("id");

            // Assigned last, so it stays null when a read above throws.
            model.json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
