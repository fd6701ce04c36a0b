/*
 * Turns a JSON array of shop filter objects into FilterModel instances, each with a name, a filter
 * type, a list of unit strings and the variants parsed by FilterVariantModel. getModels parses the
 * array text and passes each element to getModel, which sets defaults first and then overwrites
 * them from keys that are present and not null. JSON errors are printed and swallowed, so callers
 * get back whatever was parsed before the error.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterModel {
    public String name;
    public Types.ShopFilterType type;
    public ArrayList<String> units;
    public ArrayList<FilterVariantModel> variants;
    public String json;

    /**
     * If the text is not a JSON array the list is empty; if element i is not an object, only
     * elements 0 to i-1 are returned.
     */
    public static ArrayList<FilterModel> getModels(String json) {
        ArrayList<FilterModel> models = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0, c = array.length(); i < c; i++) {
                FilterModel model = getModel(array.getJSONObject(i));
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    public static FilterModel getModel(JSONObject jsonObject) {
        FilterModel model = new FilterModel();
        try {
            // Defaults come first, so a missing or null key leaves an empty name, type ListMany
            // and empty lists rather than nulls.
            model.name = "";
            model.type = Types.ShopFilterType.ListMany;
            model.units = new ArrayList<>();
            model.variants = new ArrayList<>();

            if (!jsonObject.isNull("name"))
                model.name = jsonObject.getString("name");
            if (!jsonObject.isNull("type"))
                model.type = Types.getShopFilterTypeForInt(jsonObject.getInt("type"));

            // With a units or variants key absent or null these stay empty, so the unit loop and
            // the variant parse run over zero items.
            JSONArray jsonUnits = new JSONArray();
            JSONArray jsonVariants = new JSONArray();

            if (!jsonObject.isNull("units"))
                jsonUnits = jsonObject.getJSONArray("units");
            if (!jsonObject.isNull("variants"))
                jsonVariants = jsonObject.getJSONArray("variants");

            for (int i = 0, c = jsonUnits.length(); i < c; i++) {
                String unit = jsonUnits.getString(i);
                model.units.add(unit);
            }

            model.variants = FilterVariantModel.getModels(jsonVariants);
            // Assigned last, so it stays null if any read above throws.
            model.json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
