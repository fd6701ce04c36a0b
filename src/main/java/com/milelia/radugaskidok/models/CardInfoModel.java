/*
 * Builds a CardInfoModel from JSON text or from a JSONObject. The string overload parses the text
 * and hands the object to the second overload. That overload first sets every string to "" and
 * type to NotExist, then replaces each field whose key is present and not null. responsInt is
 * turned into a check type by Types.getCardCheckTypeForInt, and json keeps the source object's
 * text.
 */
package com.milelia.radugaskidok.models;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoModel {

    public String status;
    public String name;
    public String city;
    public String phone;
    public String email;
    public String term;
    public String json;
    public Types.CardCheckType type;

    public static CardInfoModel getModel(String str){
        // If the text does not parse, this bare instance is returned with every field null,
        // including type, unlike the defaults the object overload sets.
        CardInfoModel model = new CardInfoModel();

        try {
            JSONObject json = new JSONObject(str);
            model = CardInfoModel.getModel(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    public static CardInfoModel getModel(JSONObject json){
        CardInfoModel model = new  CardInfoModel();

        try {
            model.status = "";
            model.name = "";
            model.city = "";
            model.phone = "";
            model.email = "";
            model.term = "";
            // If a getter throws partway through, the fields read so far keep their values and
            // json stays null.
            model.type = Types.CardCheckType.NotExist;

            if(!json.isNull("status"))
                model.status = json.getString("status");

            if(!json.isNull("name"))
                model.name = json.getString("name");

            if(!json.isNull("city"))
                model.city =  json.getString("city");

            if(!json.isNull("phone"))
                model.phone =  json.getString("phone");

            if(!json.isNull("email"))
                model.email =  json.getString("email");

            if(!json.isNull("term"))
                model.term =  json.getString("term");

            if(!json.isNull("responsInt"))
                model.type = Types.getCardCheckTypeForInt(json.getInt("responsInt"));

            model.json = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  model;
    }
}
