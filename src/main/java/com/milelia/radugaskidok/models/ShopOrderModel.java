/*
 * Parses shop orders from JSON text into objects with public fields. Both string entry points pass
 * each JSON object to getModel(JSONObject), which first gives every field a zero or empty default
 * and then overwrites each field whose key is present and not null. Parse errors are printed and
 * swallowed, so callers get an object or a list back rather than an exception. That object or list
 * may hold defaults or fewer entries than the input. The parsed object's own text is kept in json.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderModel {
    public int ident;
    public int shopIdent;
    public String date;
    public String recipient;
    public String email;
    public String phone;
    public int totalPrice;
    public String currency;
    public String numCard;
    public String statusCard;
    public String termCard;
    public int status;
    public String composition;
    public String payment;
    public String delivery;
    public String address;
    public String shopCompany;
    public String shopAddress;
    public String shopINN;
    public String shopOGRN;
    /**
     * Text of the parsed object as returned by JSONObject.toString(). It is set as the last
     * parsing step, so it stays null if any earlier field failed to parse.
     */
    public String json;
    /**
     * Filled from the "products" array, and counts from the "counts" array, each on its own.
     * Nothing here checks that the two lists have the same length.
     */
    public ArrayList<Integer> products;
    public ArrayList<Integer> counts;

    /**
     * The parsers never set this, so it is false on every instance they return.
     */
    public boolean select = false;

    /**
     * If the text is not a JSON object, the catch returns the bare instance created first. Its
     * strings and lists are null and its ints are 0, unlike the empty strings and empty lists the
     * JSONObject overload starts from.
     */
    public static ShopOrderModel getModel(String json){
        ShopOrderModel model = new ShopOrderModel();
        try {
            JSONObject jModel = new JSONObject(json);
            model = ShopOrderModel.getModel(jModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Returns one model per array element, in array order. A JSONException, for example from an
     * element that is not an object, ends the loop, so the list keeps only the elements before it.
     * Text that is not an array gives an empty list.
     */
    public static ArrayList<ShopOrderModel> getModels(String json){
        ArrayList<ShopOrderModel> models = new ArrayList<>();
        try {
            JSONArray jModels = new JSONArray(json);
            int count = jModels.length();
            for (int i = 0; i < count; i++) {
                models.add(ShopOrderModel.getModel(jModels.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    public static ShopOrderModel getModel(JSONObject jModel){
        ShopOrderModel model = new ShopOrderModel();
        try {
            // Defaults come first, so a missing or null key leaves "" or 0 rather than null, and
            // both lists exist even when their keys are absent.
            model.ident = 0;
            model.shopIdent = 0;
            model.date = "";
            model.recipient = "";
            model.email = "";
            model.phone = "";
            model.totalPrice = 0;
            model.currency = "";
            model.numCard = "";
            model.statusCard = "";
            model.termCard = "";
            model.status = 0;
            model.composition = "";
            model.payment = "";
            model.delivery = "";
            model.address = "";
            model.shopCompany = "";
            model.shopAddress = "";
            model.shopINN = "";
            model.shopOGRN = "";
            model.products = new ArrayList<>();
            model.counts = new ArrayList<>();

            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // keeps the default. getInt also accepts numeric strings such as "42" but throws on
            // other text, which skips every later field.
            if (!jModel.isNull("id"))
                model.ident = jModel.getInt("id");
            if (!jModel.isNull("shopIdent"))
                model.shopIdent = jModel.getInt("shopIdent");
            if (!jModel.isNull("date"))
                model.date = jModel.getString("date");
            if (!jModel.isNull("recipient"))
                model.recipient = jModel.getString("recipient").replace(";", " ");
            if (!jModel.isNull("email"))
                model.email = jModel.getString("email");
            if (!jModel.isNull("phone"))
                model.phone = jModel.getString("phone");
            if (!jModel.isNull("totalPrice"))
                model.totalPrice = jModel.getInt("totalPrice");
            if (!jModel.isNull("currency"))
                model.currency = jModel.getString("currency");
            if (!jModel.isNull("numCard"))
                model.numCard = jModel.getString("numCard");
            if (!jModel.isNull("statusCard"))
                model.statusCard = jModel.getString("statusCard");
            if (!jModel.isNull("termCard"))
                model.termCard = jModel.getString("termCard");
            if (!jModel.isNull("status"))
                model.status = jModel.getInt("status");
            if (!jModel.isNull("composition"))
                model.composition = jModel.getString("composition");
            if (!jModel.isNull("payment"))
                model.payment = jModel.getString("payment");
            if (!jModel.isNull("delivery"))
                model.delivery = jModel.getString("delivery");
            if (!jModel.isNull("address"))
                model.address = jModel.getString("address").replace(";", " ");
            if (!jModel.isNull("shopCompany"))
                model.shopCompany = jModel.getString("shopCompany");
            if (!jModel.isNull("shopAddress"))
                model.shopAddress = jModel.getString("shopAddress");
            if (!jModel.isNull("shopINN"))
                model.shopINN = jModel.getString("shopINN");
            if (!jModel.isNull("shopOGRN"))
                model.shopOGRN = jModel.getString("shopOGRN");
            // Each element must be an int. The first non-numeric element throws, which leaves this
            // list with the elements read so far and leaves counts and json unset.
            if (!jModel.isNull("products")) {
                JSONArray jProduct = jModel.getJSONArray("products");
                int count = jProduct.length();
                for (int j = 0; j < count; j++) {
                    model.products.add(jProduct.getInt(j));
                }
            }
            if (!jModel.isNull("counts")) {
                JSONArray jProduct = jModel.getJSONArray("counts");
                int count = jProduct.length();
                for (int j = 0; j < count; j++) {
                    model.counts.add(jProduct.getInt(j));
                }
            }
            model.json = jModel.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
