/*
 * Maps one product object from the store's JSON into a flat ProductModel: scalar fields are
 * copied, the returnExchange, delivery, payment and params arrays are rendered into small HTML
 * fragments, and relative image paths are made absolute. getModel(String) and getModels(String)
 * parse text and delegate to getModel(JSONObject), which presets defaults, overwrites them from
 * present, non-null keys and keeps the source object as json. The discount helpers derive prices
 * from price and the two percentage fields, and getJSON sends the stored source back out with the
 * current count. JSON errors are printed and swallowed, leaving a partly filled model.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductModel {
    /**
     * Text of the source object, set only once every key has been read; getJSON builds its output
     * from it.
     */
    public String json;
    public String name;
    public int ident;
    public int categoryIdent;
    public int price;
    /**
     * saleVip and saleClassic act as whole percentages of price in the helpers below: 15 means 15
     * percent off.
     */
    public int saleVip;
    public int saleClassic;
    public String currency;
    public int rating;
    public ArrayList<String> images;
    /**
     * HTML built from the params array, one paragraph per name/value pair; empty when the key is
     * absent or null.
     */
    public String params;
    public String description;
    public String descriptionText;
    public boolean select;

    // Продамвцов
    public int shopUserId;
    public String shopName;
    public String shopCompany;
    public String shopINN;
    public String shopKPP;
    public String shopOGRN;
    public String shopAddress;
    public String shopPhone;
    public String shopEmail;
    /**
     * Number of entries in the reviews array; reviewsJson holds that array as text and stays null
     * when the key is absent or null, since no default is set for it.
     */
    public int reviews;
    public String reviewsJson;
    public String returnExchange;
    public String delivery;
    public String pickup;
    public String payment;

    public String url;

    /**
     * Quantity: 1 unless the source has a count key, and the only field getJSON writes over the
     * stored source.
     */
    public int count;

    /**
     * Price after the VIP discount, rounded half up: price 999 with saleVip 15 gives round(849.15)
     * = 849.
     */
    public int saleVipPrice() {
        return (int) Math.round(price * ((100.0 - saleVip) / 100.0));
    }

    /**
     * Same formula as saleVipPrice, using the classic percentage.
     */
    public int saleClassicPrice() {
        return (int) Math.round(price * ((100.0 - saleClassic) / 100.0));
    }

    /**
     * Amount the VIP discount takes off: price 999 with saleVip 15 gives round(149.85) = 150,
     * which sums with saleVipPrice to 999; each is rounded on its own, so price 5 at 50 percent
     * gives 3 and 3, one more than price.
     */
    public int saleVip() {
        return (int) Math.round(price * (saleVip / 100.0));
    }

    /**
     * Same rounding as saleVip(), using the classic percentage.
     */
    public int saleClassic() {
        return (int) Math.round(price * (saleClassic / 100.0));
    }

    /**
     * Starts from the stored source JSON and overwrites only count, so every other key goes back
     * out as received. If json is null (its parse failed) or fails to parse, the result is "{}"
     * without count.
     */
    public String getJSON() {
        JSONObject jsonObject = new JSONObject();
        if (json == null)
            return jsonObject.toString();
        try {
            jsonObject = new JSONObject(json);
            jsonObject.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * If the text is not a JSON object, the result is a bare new ProductModel whose strings and
     * images are null and whose count is 0, not the defaults getModel(JSONObject) sets.
     */
    public static ProductModel getModel(String json) {
        ProductModel model = new ProductModel();
        try {
            model = getModel(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Stops at the first element that is not an object and returns the products parsed before it;
     * unparsable text gives an empty list.
     */
    public static ArrayList<ProductModel> getModels(String json) {
        ArrayList<ProductModel> models = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0, c = array.length(); i < c; i++) {
                ProductModel model = getModel(array.getJSONObject(i));
                models.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return models;
    }

    public static ProductModel getModel(JSONObject jsonObject) {
        ProductModel model = new ProductModel();
        try {
            // Defaults are set before any key is read, so absent or null keys give empty strings,
            // zeros and an empty images list; a key that fails to read ends parsing there but
            // keeps the fields already filled.
            model.name = "";
            model.ident = 0;
            model.categoryIdent = 0;
            model.price = 0;
            model.saleVip = 0;
            model.saleClassic = 0;
            model.images = new ArrayList<>();
            model.rating = 0;
            model.params = "";
            model.description = "";
            model.descriptionText = "";
            model.shopUserId = 0;
            model.reviews = 0;
            model.shopName = "";
            model.shopCompany = "";
            model.shopINN = "";
            model.shopKPP = "";
            model.shopOGRN = "";
            model.shopAddress = "";
            model.shopPhone = "";
            model.shopEmail = "";
            model.returnExchange = "";
            model.delivery = "";
            model.pickup = "";
            model.payment = "";
            model.url = "";
            // Starts at 1 so a product without a count key counts as one item.
            model.count = 1;

            if (!jsonObject.isNull("id"))
                model.ident = jsonObject.getInt("id");
            if (!jsonObject.isNull("categoryId"))
                model.categoryIdent = jsonObject.getInt("categoryId");
            if (!jsonObject.isNull("name"))
                model.name = jsonObject.getString("name");
            if (!jsonObject.isNull("price"))
                model.price = jsonObject.getInt("price");
            if (!jsonObject.isNull("saleVip"))
                model.saleVip = jsonObject.getInt("saleVip");
            if (!jsonObject.isNull("saleClassic"))
                model.saleClassic = jsonObject.getInt("saleClassic");
            // currency has no default and stays null when the key is missing or null.
            if (!jsonObject.isNull("currency"))
                model.currency = jsonObject.getString("currency");
            if (!jsonObject.isNull("rating"))
                model.rating = jsonObject.getInt("rating");
            if (!jsonObject.isNull("shopUserId"))
                model.shopUserId = jsonObject.getInt("shopUserId");
            if (!jsonObject.isNull("count"))
                model.count = jsonObject.getInt("count");
            if (!jsonObject.isNull("description")) {
                model.description = jsonObject.getString("description");
            }
            if (!jsonObject.isNull("descriptionText")) {
                model.descriptionText = jsonObject.getString("descriptionText");
            }
            if (!jsonObject.isNull("shopName")) {
                model.shopName = jsonObject.getString("shopName");
            }
            if (!jsonObject.isNull("shopCompany")) {
                model.shopCompany = jsonObject.getString("shopCompany");
            }
            if (!jsonObject.isNull("shopINN")) {
                model.shopINN = jsonObject.getString("shopINN");
            }
            if (!jsonObject.isNull("shopKPP")) {
                model.shopKPP = jsonObject.getString("shopKPP");
            }
            if (!jsonObject.isNull("shopOGRN")) {
                model.shopOGRN = jsonObject.getString("shopOGRN");
            }
            if (!jsonObject.isNull("shopAddress")) {
                model.shopAddress = jsonObject.getString("shopAddress");
            }
            if (!jsonObject.isNull("shopPhone")) {
                model.shopPhone = jsonObject.getString("shopPhone");
            }
            if (!jsonObject.isNull("shopEmail")) {
                model.shopEmail = jsonObject.getString("shopEmail");
            }
            if (!jsonObject.isNull("reviews")) {
                JSONArray array = jsonObject.getJSONArray("reviews");
                model.reviews = array.length();
                model.reviewsJson = array.toString();
            }
            if (!jsonObject.isNull("returnExchange")) {
                JSONArray array = jsonObject.getJSONArray("returnExchange");
                // Each string becomes its own paragraph: ["A", "B"] gives <p>A</p><p>B</p>.
                String exchange = "";
                for (int i = 0, c = array.length(); i < c; i++) {
                    exchange = String.format("%s<p>%s</p>", exchange, array.getString(i));
                }
                model.returnExchange = exchange;
            }
            if (!jsonObject.isNull("delivery")) {
                JSONArray array = jsonObject.getJSONArray("delivery");
                String deliv = "";
                // Each delivery object becomes <p><b>name</b><br>description<br>freeTerm</p>, with
                // any missing part and its break dropped; an object with none of the three gives
                // <p></p>.
                for (int i = 0, c = array.length(); i < c; i++) {
                    JSONObject object = array.getJSONObject(i);
                    String str = "";

                    if (!object.isNull("name"))
                        str = String.format("%s<b>%s</b><br>", str, object.getString("name"));
                    if (!object.isNull("description"))
                        str = String.format("%s%s<br>", str, object.getString("description"));
                    if (!object.isNull("freeTerm"))
                        str = String.format("%s%s", str, object.getString("freeTerm"));

                    deliv = String.format("%s<p>%s</p>", deliv, str);
                }
                model.delivery = deliv;
            }
            if (!jsonObject.isNull("payment")) {
                JSONArray array = jsonObject.getJSONArray("payment");
                String payment = "";
                // Payment entries follow the delivery layout without freeTerm:
                // <p><b>name</b><br>description</p>.
                for (int i = 0, c = array.length(); i < c; i++) {
                    JSONObject object = array.getJSONObject(i);
                    String str = "";

                    if (!object.isNull("name"))
                        str = String.format("%s<b>%s</b><br>", str, object.getString("name"));
                    if (!object.isNull("description"))
                        str = String.format("%s%s", str, object.getString("description"));

                    payment = String.format("%s<p>%s</p>", payment, str);
                }
                model.payment = payment;
            }
            if (!jsonObject.isNull("pickup")) {
                // Only the pickup object's description is kept; other keys inside it are ignored.
                JSONObject object = jsonObject.getJSONObject("pickup");

                if (!object.isNull("description"))
                    model.pickup = object.getString("description");
            }
            if (!jsonObject.isNull("url")) {
                model.url = jsonObject.getString("url");
            }

            JSONArray jsonImages = new JSONArray();

            if (!jsonObject.isNull("images"))
                jsonImages = jsonObject.getJSONArray("images");
            if (!jsonObject.isNull("params")) {
                JSONArray array = jsonObject.getJSONArray("params");
                String params = "";
                // Each pair renders as <p><b>name:</b> value</p>, with the colon inside the bold
                // tag.
                for (int i = 0, c = array.length(); i < c; i++) {
                    JSONObject object = array.getJSONObject(i);
                    String str = "";

                    if (!object.isNull("name"))
                        str = String.format("%s<b>%s:</b> ", str, object.getString("name"));
                    if (!object.isNull("value"))
                        str = String.format("%s%s", str, object.getString("value"));

                    params = String.format("%s<p>%s</p>", params, str);
                }
                model.params = params;
            }

            // Relative image paths are resolved against the site host
            for (int i = 0, c = jsonImages.length(); i < c; i++) {
                String image = jsonImages.getString(i);
                // Any string without :// counts as relative and is appended straight after the
                // fixed host with no separator, so /img/a.jpg lands right after the host text.
                if (!image.contains("://"))
                    image = String.format("https://www.store.example%s", image);
                model.images.add(image);
            }

            // Assigned last, so it stays null if any read above throws.
            model.json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
}
