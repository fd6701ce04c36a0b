/*
 * Holds one chat message parsed from JSON and answers display questions about it. These are
 * whether it carries a product, which avatar and name to show, and which side to place it on.
 * getModels parses an array and gives each element to getModel(JSONObject). That method sets every
 * string to "" first, so the display methods can call equals and isEmpty without null checks. The
 * string overload starts from the result for an empty object, so unparsable text yields a blank
 * message rather than null.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageModel {

    public String text;
    public String whoWrite;
    public String productName;
    public String productImage;
    public String date;
    public String companyLogo;
    public String userAvatar;
    public String companyName;
    public String userName;
    public String json;

    public Boolean isProduct(){
        // A message counts as a product only by a non-empty productImage; productName is not
        // checked.
        if(!productImage.isEmpty()) {
            return true;
        }
        return false;
    }

    public String getAvatar(){
        String avatar = companyLogo;

        // Any whoWrite other than "user", including "company" or "", gets the company logo.
        if(whoWrite.equals("user"))
            avatar = userAvatar;

        return avatar;
    }

    public String getUserName(){
        // Senders other than "user" get this fixed label, not companyName.
        String name = "Компания";

        if(whoWrite.equals("user"))
            name = userName;

        return name;
    }

    /**
     * The message goes left only when the sender matches the viewer type: a "user" message seen by
     * a Card viewer, or a "company" message seen by a Company viewer. For example, "user" with
     * Company gives false, and any other whoWrite always gives false.
     */
    public Boolean isPositionLeftForUserType(Types.UserType type){
        boolean left = false;

        if(whoWrite.equals("user")){
            if(type == Types.UserType.Card)
                left = true;
        }

        if(whoWrite.equals("company")){
            if(type == Types.UserType.Company)
                left = true;
        }

        return left;
    }

    public static ChatMessageModel getModel(String str){
        // The result for an empty object has every string "" and json "{}", and it is kept when
        // str fails to parse.
        ChatMessageModel model = getModel(new JSONObject());

        try {
            JSONObject json = new JSONObject(str);
            model = ChatMessageModel.getModel(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * A parse error partway through returns the messages read before it.
     */
    public static ArrayList<ChatMessageModel> getModels(String str){
        ArrayList<ChatMessageModel> models = new ArrayList<ChatMessageModel>();

        try {
            JSONArray json = new JSONArray(str);

            int size = json.length();
            for(int i = 0; i < size; i++){
                models.add(getModel(json.getJSONObject(i)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return models;
    }

    public static ChatMessageModel getModel(JSONObject json){
        ChatMessageModel model = new  ChatMessageModel();

        try {
            model.text = "";
            model.whoWrite = "";
            model.productName = "";
            model.productImage = "";
            model.date = "";
            model.companyLogo = "";
            model.userAvatar = "";
            model.companyName = "";
            model.userName = "";

            if(!json.isNull("text"))
                model.text = json.getString("text");

            if(!json.isNull("whoWrite"))
                model.whoWrite = json.getString("whoWrite");

            if(!json.isNull("productName"))
                model.productName =  json.getString("productName");

            if(!json.isNull("productImage"))
                model.productImage =  json.getString("productImage");

            if(!json.isNull("date"))
                model.date =  json.getString("date");

            if(!json.isNull("companyLogo"))
                model.companyLogo =  json.getString("companyLogo");

            if(!json.isNull("userAvatar"))
                model.userAvatar =  json.getString("userAvatar");

            if(!json.isNull("companyName"))
                model.companyName =  json.getString("companyName");

            if(!json.isNull("userName"))
                model.userName =  json.getString("userName");

            // json keeps the object's text, and it is written only if no getter threw.
            model.json = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  model;
    }
}
