/*
 * Builds address models from JSON text or objects and formats them for display. Every parse path
 * ends in getModel(JSONObject), which sets each string field to "" and each int to 0 before
 * copying present, non-null keys, so absent keys never leave a field null. The String entry points
 * differ on failure: getModel(String) falls back to an empty-object model, getModelForString
 * returns null, and getModels returns the models parsed before the error.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressModel {
    public int ident;
    public int userIdent;
    public String city;
    public String street;
    public String home;
    public String corpus;
    public String flat;
    public String country;

    /**
     * Text of the source object, set only after every key is read, so it stays null if a read
     * throws.
     */
    public String json;

    /**
     * Unparsable input yields the model of an empty object: empty strings and ints zero.
     */
    static public UserAddressModel getModel(String json) {
        UserAddressModel ret = getModel(new JSONObject());
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            ret = getModel(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    static public ArrayList<UserAddressModel> getModels(String json) {
        ArrayList<UserAddressModel> addresses = new ArrayList<>();
        JSONArray ret;
        try {
            ret = new JSONArray(json);
            int count = ret.length();
            for (int i = 0; i < count; i++) {
                // getJSONObject throws on a non-object element; models already added are kept and
                // later elements are skipped.
                addresses.add(getModel(ret.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return addresses;
    }

    static public UserAddressModel getModelForString(String json) {
        // A parse failure returns null here, so callers must check the result.
        UserAddressModel ret = null;
        JSONObject addr;
        try {
            addr = new JSONObject(json);
            ret = getModel(addr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    static public UserAddressModel getModel(JSONObject addr) {
        UserAddressModel ret = new UserAddressModel();
        try {
            ret.ident = 0;
            ret.userIdent = 0;
            ret.city = "";
            ret.street = "";
            ret.home = "";
            ret.corpus = "";
            ret.flat = "";
            ret.country = "";

            if (!addr.isNull("id"))
                ret.ident = addr.getInt("id");
            if (!addr.isNull("userId"))
                ret.userIdent = addr.getInt("userId");
            if (!addr.isNull("city"))
                ret.city = addr.getString("city");
            if (!addr.isNull("street"))
                ret.street = addr.getString("street");
            if (!addr.isNull("home"))
                ret.home = addr.getString("home");
            // The key "case" fills corpus.
            if (!addr.isNull("case"))
                ret.corpus = addr.getString("case");
            if (!addr.isNull("flat"))
                ret.flat = addr.getString("flat");
            if (!addr.isNull("country"))
                ret.country = addr.getString("country");

            ret.json = addr.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getTopLine() {
        // Example: country "A" and city "B" give "A, B"; an empty city gives just "A".
        return String.format("%s%s", country, city.isEmpty() ? "" : String.format(", %s", city));
    }

    public String getBottomLine() {
        // Parts are appended in fixed order, each only if non-empty; street "S", home "5", flat
        // "12" gives "S, д. 5, кв. 12".
        String ret = street;
        if (!home.isEmpty())
            ret = String.format("%s, д. %s", ret, home);
        if (!corpus.isEmpty())
            ret = String.format("%s, корпус %s", ret, corpus);
        if (!flat.isEmpty())
            ret = String.format("%s, кв. %s", ret, flat);
        return ret;
    }

    public String getFullAddress() {
        // The ", " separator is always inserted, so an empty bottom line leaves a trailing ", ".
        return String.format("%s, %s", getTopLine(), getBottomLine());
    }
}
