/*
 * Parses a JSON array of name/value objects into ProductParamModel instances, using empty strings
 * for absent or null keys. getModels passes each element to getModel, which keeps the element's
 * text in json; errors are printed and the models parsed so far are returned.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductParamModel {
    public String json;
    public String name;
    public String value;

    /**
     * Unparsable text gives an empty list; an element that is not an object ends the loop early.
     */
    public static ArrayList<ProductParamModel> getModels(String json) {
        ArrayList<ProductParamModel> models = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0, c = array.length(); i < c; i++) {
                ProductParamModel model = getModel(array.getJSONObject(i));
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    public static ProductParamModel getModel(JSONObject jsonObject) {
        ProductParamModel model = new ProductParamModel();
        try {
            model.name = "";
            model.value = "";

            if (!jsonObject.isNull("name")) {
                model.name = jsonObject.getString("name");
            }
            if (!jsonObject.isNull("value"))
                model.value = jsonObject.getString("value");

            // Left null if a read above throws.
            model.json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
