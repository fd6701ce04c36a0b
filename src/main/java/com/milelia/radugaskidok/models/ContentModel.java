/*
 * Turns server JSON into ContentModel records holding names, prices, sale labels, social links,
 * banner data and lists of addresses, places and images. getModels parses a JSON array text and
 * passes each element to getModel. getModel first gives every scalar field a default, then
 * overwrites each field whose key is present and not null. Parallel arrays,
 * addresses/phones/workModes and places/lats/lngs, are zipped by index into AddressModel and
 * PlaceModel lists. JSONException is printed and swallowed, so malformed input yields an empty or
 * partly filled result instead of an exception.
 */
package com.milelia.radugaskidok.models;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentModel {

    public Types.ContentType type;    // тип контента
    public String contentName;      // название контента
    public String companyName;      // название компании
    public String contentDescription;  // описание контента
    public String contentDescriptionHTML;   // описание в HTML
    public int ident;               // id
    public int identCompany;        // id компании
    public int identUser;
    /**
     * saleClassic and saleVip hold display text, not numbers: getModel turns "15" into "15%" and
     * "0" into "*".
     */
    public String saleClassic;      // скидка классической
    public String saleVip;          // скидка VIP
    /**
     * Both prices are whole ints; getModel leaves them at 0 when the key is absent.
     */
    public int priceOld;            // цена до --//--
    public int priceCurrent;        // цена на данный момент для компании в приложении (товары)
    public String curency;          // Валюта товаров внутри приложения
    public String cat;              // Категория внутри приложения
    public String vk;               // Ссылка на Вконтакте для пользователя
    public String fb;               // Ссылка на Facebook для пользователя
    public String ins;              // Ссылка на Instagram для пользователя
    public String tw;               // Ссылка на Twitter для пользователя
    public String site;             // Ссылка на Сайт для пользователя
    public String od;               // Ссылка на Одноклассники для пользователя
    /**
     * favorite and like are int flags; getModel leaves them at 0 when the server omits them.
     */
    public int favorite;            // флаг избранное
    public String term;             // Срок действия для акции
    public int like;                // Флаг пользователя лайкнул или дизлайкнул контент
    public String url;              // Ссылка на сайт для компании
    public int rating;              //рейтинг акции/компании
    public int countReview;         //количество отзывов для акции/компании
    public int countAction;         //количество контента для компании
    public String bannerLink;       // ссылка на банер
    public String bannerImg;        // ссылка на картинку банера
    public int bannerIdentCompany;  // id компании для банера
    public int bannerIdentAction;   // id акции для банера

    /**
     * addresses, places and images are assigned only near the end of getModel. They stay null if a
     * JSONException stops parsing before that point; otherwise they are non-null and may be empty.
     */
    public ArrayList<AddressModel> addresses;      // адреса компании
    public ArrayList<PlaceModel> places;      // места с координатами
    public ArrayList<String> images; // Картинки для контента
    /**
     * Holds the text of the nested banner company object, the nested banner action object, or the
     * whole source object; the choice is made at the end of getModel.
     */
    public String json;              // JSON строка с телом компании миди версией


    /**
     * Parses jsonText as a JSON array and converts each element with getModel, keeping the order.
     * If the text is not an array, the result is an empty list. If an element is not an object,
     * parsing stops there and the models built so far are returned.
     */
    public static ArrayList<ContentModel> getModels(String jsonText) {

        ArrayList<ContentModel> models = new ArrayList<>();

        try {

            JSONArray array = new JSONArray(jsonText);


            for (int i = 0, size = array.length(); i < size; i++)
                models.add(
                    getModel(array.getJSONObject(i))
                );

        } catch (JSONException e) {e.printStackTrace();}

        return models;
    }

    /**
     * Builds one model from a JSON object. Defaults are set before any read, so a field keeps a
     * known value when its key is missing, holds JSON null, or is not reached after a caught
     * exception.
     */
    public static ContentModel getModel(JSONObject object) {

        ContentModel model = new ContentModel();

        try {
            // Defaults are type Company, empty strings, zero numbers and "руб." as the currency.
            model.type = Types.ContentType.Company;
            model.contentName = "";
            model.companyName = "";
            model.contentDescription = "";
            model.contentDescriptionHTML = "";
            model.ident = 0;
            model.identCompany = 0;
            model.saleClassic = "";
            model.saleVip = "";
            model.priceOld = 0;
            model.priceCurrent = 0;
            model.curency = "руб.";
            model.site = "";
            model.vk = "";
            model.fb = "";
            model.ins = "";
            model.od = "";
            model.tw = "";
            model.favorite = 0;
            model.term = "";
            model.like = 0;
            model.url = "";
            model.rating = 0;
            model.countReview = 0;
            model.countAction = 0;
            model.identUser = 0;
            model.bannerLink = "";
            model.bannerImg = "";
            model.bannerIdentCompany = 0;
            model.bannerIdentAction = 0;
            model.cat = "";

            // In org.json, isNull is true both for an absent key and for an explicit null, so each
            // guard covers both cases and leaves the default in place.
            if (!object.isNull("cat"))
                model.cat = object.getString("cat");

            if (!object.isNull("rating"))
                model.rating = object.getInt("rating");

            if (!object.isNull("countReview"))
                model.countReview = object.getInt("countReview");

            if (!object.isNull("countAction"))
                model.countAction = object.getInt("countAction");

            if (!object.isNull("vk"))
                model.vk = object.getString("vk");

            if (!object.isNull("fb"))
                model.fb = object.getString("fb");

            // The ins field is read from the key "in", not "ins".
            if (!object.isNull("in"))
                model.ins = object.getString("in");

            if (!object.isNull("od"))
                model.od = object.getString("od");

            if (!object.isNull("tw"))
                model.tw = object.getString("tw");

            if (!object.isNull("url"))
                model.url = object.getString("url");

            // The integer type code is converted through Types.getContentTypeForInt; without the
            // key, the type stays Company.
            if (!object.isNull("type"))
                model.type = Types.getContentTypeForInt(object.getInt("type"));

            // fromHtml turns markup into plain text, e.g. "A &amp; B" gives "A & B";
            // contentDescriptionHTML below is kept as sent.
            if (!object.isNull("contentName"))
                model.contentName = Html.fromHtml(object.getString("contentName")).toString();

            if (!object.isNull("companyName"))
                model.companyName = Html.fromHtml(object.getString("companyName")).toString();

            if (!object.isNull("contentDescription"))
                model.contentDescription = Html.fromHtml(object.getString("contentDescription")).toString();

            if (!object.isNull("contentDescriptionHTML"))
                model.contentDescriptionHTML = object.getString("contentDescriptionHTML");

            if (!object.isNull("ident"))
                model.ident = object.getInt("ident");

            if (!object.isNull("identCompany"))
                model.identCompany = object.getInt("identCompany");

            if (!object.isNull("identUser"))
                model.identUser = object.getInt("identUser");

            // Example: "15" parses to 15, which is not 0, so format "%s%%" gives "15%" (%% is a
            // literal percent sign). "0" gives "*". The value must be integer text for parseInt.
            if (!object.isNull("saleClassic")) {
                model.saleClassic = object.getString("saleClassic");

                if (Integer.parseInt(model.saleClassic) == 0)
                    model.saleClassic = "*";
                else
                    model.saleClassic = String.format("%s%%", model.saleClassic);
            }

            // saleVip follows the same rule: "30" becomes "30%", and "0" becomes "*".
            if (!object.isNull("saleVip")) {
                model.saleVip = object.getString("saleVip");

                if (Integer.parseInt(model.saleVip) == 0)
                    model.saleVip = "*";
                else
                    model.saleVip = String.format("%s%%", model.saleVip);
            }

            if (!object.isNull("priceOld"))
                model.priceOld = object.getInt("priceOld");

            if (!object.isNull("priceCurrent"))
                model.priceCurrent = object.getInt("priceCurrent");

            // The JSON key is spelled "curency", the same as the field; without it, the value
            // stays "руб.".
            if (!object.isNull("curency"))
                model.curency = object.getString("curency");

            if (!object.isNull("site"))
                model.site = object.getString("site");

            if (!object.isNull("favorite"))
                model.favorite = object.getInt("favorite");

            if (!object.isNull("term"))
                model.term = object.getString("term");

            if (!object.isNull("like"))
                model.like = object.getInt("like");

            if (!object.isNull("bannerLink"))
                model.bannerLink = object.getString("bannerLink");

            if (!object.isNull("bannerImg"))
                model.bannerImg = object.getString("bannerImg");

            if (!object.isNull("bannerIdentCompany"))
                model.bannerIdentCompany = object.getInt("bannerIdentCompany");

            if (!object.isNull("bannerIdentAction"))
                model.bannerIdentAction = object.getInt("bannerIdentAction");

            // Empty JSONArrays stand in for missing keys, so the loops below run zero times
            // instead of reading absent arrays.
            ArrayList<AddressModel> addressesModels = new ArrayList<>();
            JSONArray addressesArray = new JSONArray();
            JSONArray phonesArray = new JSONArray();
            JSONArray workModesArray = new JSONArray();

            if (!object.isNull("addresses"))
                addressesArray = object.getJSONArray("addresses");

            if (!object.isNull("phones"))
                phonesArray = object.getJSONArray("phones");

            if (!object.isNull("workModes"))
                workModesArray = object.getJSONArray("workModes");

            int addressesArraySize = addressesArray.length();
            int phonesArraySize = phonesArray.length();
            int workModesArraySize = workModesArray.length();

            // The addresses array sets the count, and phones and work modes are matched by index.
            // Example: with 3 addresses and 1 phone, address 0 gets phone 0 and addresses 1 and 2
            // get "". Phones beyond the address count are ignored.
            for (int i = 0; i < addressesArraySize; i++) {

                AddressModel addressModel = new AddressModel();
                addressModel.address = addressesArray.getString(i);
                addressModel.phone = "";
                addressModel.workMode = "";

                if (phonesArraySize > i)
                    addressModel.phone = phonesArray.getString(i);

                if (workModesArraySize > i)
                    addressModel.workMode = workModesArray.getString(i);

                addressesModels.add(addressModel);
            }

            ArrayList<PlaceModel> placesModels = new ArrayList<>();

            JSONArray placesArray = new JSONArray();
            JSONArray latitudesArray = new JSONArray();
            JSONArray longitudesArray = new JSONArray();


            if (!object.isNull("places"))
                placesArray = object.getJSONArray("places");

            if (!object.isNull("lats"))
                latitudesArray = object.getJSONArray("lats");

            if (!object.isNull("lngs"))
                longitudesArray = object.getJSONArray("lngs");

            int placesArraySize = placesArray.length();
            int latitudesArraySize = latitudesArray.length();
            int longitudesArraySize = longitudesArray.length();

            // Places are zipped the same way, and missing coordinates stay 0.0. Example: with 2
            // places, 1 lat and no lngs, place 0 gets (lat 0, 0.0) and place 1 gets (0.0, 0.0).
            for (int i = 0; i < placesArraySize; i++) {

                PlaceModel placeModel = new PlaceModel();
                placeModel.place = placesArray.getString(i);
                placeModel.lat = 0.0;
                placeModel.lng = 0.0;

                if (latitudesArraySize > i)
                    placeModel.lat = latitudesArray.getDouble(i);

                if (longitudesArraySize > i)
                    placeModel.lng = longitudesArray.getDouble(i);

                placesModels.add(placeModel);
            }

            ArrayList<String> imagesStrings = new ArrayList<>();
            JSONArray imagesArray = new JSONArray();

            if (!object.isNull("images"))
                imagesArray = object.getJSONArray("images");

            int imagesArraySize = imagesArray.length();

            // Image entries are copied as strings in their original order.
            for (int i = 0; i < imagesArraySize; i++)
                imagesStrings.add(
                        imagesArray.getString(i)
                );

            model.addresses = addressesModels;
            model.places = placesModels;
            model.images = imagesStrings;

            // The company banner is checked first, so it wins when both banner ids are above 0.
            // Example: with bannerIdentCompany 0 and bannerIdentAction 7 plus a bannerAction
            // object, json gets the action's text. With neither, json gets the whole object's
            // text.
            if (model.bannerIdentCompany > 0 && !object.isNull("bannerCompany"))
                model.json = object.getJSONObject("bannerCompany").toString();

            else if (model.bannerIdentAction > 0 && !object.isNull("bannerAction"))
                model.json = object.getJSONObject("bannerAction").toString();

            else
                model.json = object.toString();

        } catch (JSONException e) {e.printStackTrace();}

        // The model is returned even after a caught exception, so callers may receive one only
        // partly filled.
        return  model;
    }

}
