/*
 * Parses a user profile from JSON into public fields, writes it back to JSON, and answers
 * questions about the user's loyalty cards. getModel(String) assigns defaults, overwrites each
 * field whose key is present and non-null, and turns the favoriteCompany and favoriteAction id
 * arrays into objects keyed by the decimal id. getShopObjects, getShopDelayProducts, getFavorits
 * and getLikes each parse stored text into a JSONObject, giving an empty object for empty or
 * unparsable text. mergeFavorits overlays this model's favourite ids onto such a stored object.
 * setUserCards and setUserBarcodes refresh card and barcode fields from a later payload, and the
 * card checks compare terms against a fixed expiry text.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {
    public Types.UserType type;
    public int ident;
    public String name;
    public String lastName;
    public String login;
    public String email;
    public String phone;
    public String gender;
    public String dateBirth;
    public String tocken;
    public int availCard;
    public String statusCard;
    public String numberCard;
    public String numberVipCard;
    public String termVipCard;
    public String numberClassicCard;
    public String termClassicCard;
    public String termCard;
    public String imgClassicCard;
    public String imgVipCard;
    /**
     * Held as the raw object and replaced whole by setUserBarcodes.
     */
    public JSONObject barcodes;

    /**
     * Used as a set: each favourite id maps from its decimal string to the same int.
     */
    public JSONObject favoriteAction;
    public JSONObject favoriteCompany;

    /**
     * Defaults are set before parsing, so a bad or partial payload still gives a usable model.
     * phone gets no default and stays null when absent. favoriteCompany and favoriteAction are filled
     * only after all parsing succeeds, so they stay empty if an earlier step throws.
     */
    static public UserModel getModel(String json) {
        UserModel ret = new UserModel();

        // Card is the type kept when "type" is absent or null.
        ret.type = Types.UserType.Card;
        ret.ident = 0;
        ret.name = "";
        ret.lastName = "";
        ret.login = "";
        ret.email = "";
        ret.dateBirth = "";
        ret.gender = "";
        ret.tocken = "";
        ret.statusCard = "";
        ret.termCard = "";
        ret.numberCard = "";
        ret.availCard = 0;
        ret.numberVipCard = "";
        ret.termVipCard = "";
        ret.numberClassicCard = "";
        ret.termClassicCard = "";
        ret.imgClassicCard = "";
        ret.imgVipCard = "";
        ret.barcodes = new JSONObject();
        ret.favoriteCompany = new JSONObject();
        ret.favoriteAction = new JSONObject();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            if (!obj.isNull("type"))
                ret.type = Types.getUserTypeForInt((obj.getInt("type")));
            if (!obj.isNull("name"))
                ret.name = obj.getString("name");
            if (!obj.isNull("id"))
                ret.ident = obj.getInt("id");
            if (!obj.isNull("lastName"))
                ret.lastName = obj.getString("lastName");
            if (!obj.isNull("login"))
                ret.login = obj.getString("login");
            if (!obj.isNull("email"))
                ret.email = obj.getString("email");
            if (!obj.isNull("phone"))
                ret.phone = obj.getString("phone");
            if (!obj.isNull("dateBirth"))
                ret.dateBirth = obj.getString("dateBirth");
            if (!obj.isNull("gender"))
                ret.gender = obj.getString("gender");
            if (!obj.isNull("tocken"))
                ret.tocken = obj.getString("tocken");
            if (!obj.isNull("numberCard"))
                ret.numberCard = obj.getString("numberCard");
            if (!obj.isNull("statusCard"))
                ret.statusCard = obj.getString("statusCard");
            if (!obj.isNull("termCard"))
                ret.termCard = obj.getString("termCard");
            // getInt throws on a non-numeric value, which stops parsing so every later key keeps
            // its default.
            if (!obj.isNull("availCard"))
                ret.availCard = obj.getInt("availCard");
            if (!obj.isNull("numberVipCard"))
                ret.numberVipCard = obj.getString("numberVipCard");
            if (!obj.isNull("termVipCard"))
                ret.termVipCard = obj.getString("termVipCard");
            if (!obj.isNull("numberClassicCard"))
                ret.numberClassicCard = obj.getString("numberClassicCard");
            if (!obj.isNull("termClassicCard"))
                ret.termClassicCard = obj.getString("termClassicCard");
            if (!obj.isNull("imgClassic"))
                ret.imgClassicCard = obj.getString("imgClassic");
            if (!obj.isNull("imgVip"))
                ret.imgVipCard = obj.getString("imgVip");
            if (!obj.isNull("barcodes"))
                ret.barcodes = obj.getJSONObject("barcodes");

            // Example: an array [3, 7, 3] becomes {"3":3,"7":7}; duplicate ids collapse into one
            // key.
            JSONObject companyFavorits = new JSONObject();
            JSONArray arCompanyFavorits = new JSONArray();
            JSONObject actionFavorits = new JSONObject();
            JSONArray arActionFavorits = new JSONArray();

            if (!obj.isNull("favoriteCompany"))
                arCompanyFavorits = obj.getJSONArray("favoriteCompany");
            if (!obj.isNull("favoriteAction"))
                arActionFavorits = obj.getJSONArray("favoriteAction");

            int count = arCompanyFavorits.length();
            for (int i = 0; i < count; i++) {
                int item = arCompanyFavorits.getInt(i);
                companyFavorits.put(String.format("%d", item), item);
            }
            count = arActionFavorits.length();
            for (int i = 0; i < count; i++) {
                int item = arActionFavorits.getInt(i);
                actionFavorits.put(String.format("%d", item), item);
            }

            ret.favoriteCompany = companyFavorits;
            ret.favoriteAction = actionFavorits;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Each top-level value is read as a string and parsed by ProductModel.getModel; products added
     * before a failure are kept. json must not be null, since isEmpty is called on it.
     */
    static public ArrayList<ProductModel> getShopSeeProducts(String json) {
        ArrayList<ProductModel> ret = new ArrayList<>();
        JSONObject obj = new JSONObject();
        try {
            // Empty text is skipped because new JSONObject("") throws.
            if (!json.isEmpty())
                obj = new JSONObject(json);
            JSONArray names = obj.names();
            // names() returns null for an object with no keys, so this guard keeps the loop from
            // failing.
            if (names == null)
                names = new JSONArray();
            int count = names.length();
            for (int i = 0; i < count; ++i) {
                ProductModel pm = ProductModel.getModel(obj.getString(names.getString(i)));
                ret.add(pm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses stored text, returning an empty object for empty or unparsable input; json must not
     * be null.
     */
    static public JSONObject getShopObjects(String json) {
        JSONObject obj = new JSONObject();
        try {
            if (!json.isEmpty())
                obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Same parse-or-empty rule as getShopObjects.
     */
    static public JSONObject getShopDelayProducts(String json) {
        JSONObject obj = new JSONObject();
        try {
            if (!json.isEmpty())
                obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Same parse-or-empty rule as getShopObjects; feeds mergeFavorits.
     */
    static public JSONObject getFavorits(String json) {
        JSONObject init = new JSONObject();
        try {
            if (!json.isEmpty())
                init = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return init;
    }

    /**
     * Same parse-or-empty rule as getShopObjects.
     */
    static public JSONObject getLikes(String json) {
        JSONObject init = new JSONObject();
        try {
            if (!json.isEmpty())
                init = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return init;
    }

    /**
     * Works on a new object parsed from json and leaves this model unchanged. Keys in item
     * overwrite equal keys and other stored keys are kept, so the merge only adds ids: stored
     * {"1":1} with item {"2":2} gives {"1":1,"2":2}. If a value in item is not an int, keys copied
     * before it stay.
     */
    public JSONObject mergeFavorits(String json, JSONObject item) {
        JSONObject init = getFavorits(json);
        // names() is null on an empty object, so the length check avoids calling length on null.
        if (item.length() > 0) {
            try {
                JSONArray names = item.names();
                int count = names.length();
                for (int i = 0; i < count; ++i) {
                    String key = names.getString(i);
                    init.put(key, item.getInt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return init;
    }

    public JSONObject mergeFavoritsCompany(String json) {
        return mergeFavorits(json, favoriteCompany);
    }

    public JSONObject mergeFavoritsAction(String json) {
        return mergeFavorits(json, favoriteAction);
    }

    /**
     * favoriteCompany and favoriteAction are not written. Feeding this back through getModel
     * therefore gives empty favourites. Card image keys use the short names "imgClassic" and
     * "imgVip", matching the parser.
     */
    public JSONObject getJSON() {
        JSONObject obj = new JSONObject();
        try {
            // Company is written as 1 and every other type, including the default Card, as 2.
            obj.put("type", type == Types.UserType.Company ? 1 : 2);
            obj.put("name", name);
            obj.put("id", ident);
            obj.put("lastName", lastName);
            obj.put("login", login);
            obj.put("email", email);
            // org.json drops a key put with a null value, so a null phone is left out and parses
            // back as null.
            obj.put("phone", phone);
            obj.put("dateBirth", dateBirth);
            obj.put("gender", gender);
            obj.put("tocken", tocken);
            obj.put("numberCard", numberCard);
            obj.put("statusCard", statusCard);
            obj.put("termCard", termCard);
            obj.put("availCard", availCard);
            obj.put("numberVipCard", numberVipCard);
            obj.put("termVipCard", termVipCard);
            obj.put("numberClassicCard", numberClassicCard);
            obj.put("termClassicCard", termClassicCard);
            obj.put("imgClassic", imgClassicCard);
            obj.put("imgVip", imgVipCard);
            obj.put("barcodes", barcodes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * All six card fields are cleared first, so keys missing from obj end up empty instead of
     * keeping old values; numberCard, statusCard and termCard are not touched.
     */
    public void setUserCards(JSONObject obj) {
        numberVipCard = "";
        termVipCard = "";
        numberClassicCard = "";
        termClassicCard = "";
        imgClassicCard = "";
        imgVipCard = "";
        try {
            if (!obj.isNull("numberVipCard"))
                numberVipCard = obj.getString("numberVipCard");
            if (!obj.isNull("termVipCard"))
                termVipCard = obj.getString("termVipCard");
            if (!obj.isNull("numberClassicCard"))
                numberClassicCard = obj.getString("numberClassicCard");
            if (!obj.isNull("termClassicCard"))
                termClassicCard = obj.getString("termClassicCard");
            if (!obj.isNull("imgClassic"))
                imgClassicCard = obj.getString("imgClassic");
            if (!obj.isNull("imgVip"))
                imgVipCard = obj.getString("imgVip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserBarcodes(JSONObject obj) {
        // Reset first, so a payload without "barcodes" clears earlier barcodes.
        barcodes = new JSONObject();
        try {
            if (!obj.isNull("barcodes"))
                barcodes = obj.getJSONObject("barcodes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when either card number is set, whether or not its term has expired; isCardClassic and
     * isCardVip also check the term.
     */
    public boolean isCard() {
        return !numberVipCard.isEmpty() || !numberClassicCard.isEmpty();
    }

    /**
     * Returns true when either term equals the literal "срок истек". Empty terms count as not
     * expired.
     */
    public boolean endTermCard() {
        return termClassicCard.equals("срок истек") || termVipCard.equals("срок истек");
    }

    /**
     * Needs a number and a term other than the expiry text, so an empty term counts as valid.
     */
    public boolean isCardClassic() {
        return !numberClassicCard.isEmpty() && !termClassicCard.equals("срок истек");
    }

    public boolean isCardVip() {
        return !numberVipCard.isEmpty() && !termVipCard.equals("срок истек");
    }
}
