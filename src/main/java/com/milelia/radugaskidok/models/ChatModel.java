/*
 * Holds one chat list entry parsed from JSON: its text, sender, product flag, ids of the user,
 * company, product and shop, and display strings. getModels parses an array and gives each element
 * to getModel(JSONObject). That method sets every string to "", every id to 0 and isProduct to
 * false, then replaces each field whose key is present and not null. The string overload falls
 * back to the result for an empty object when parsing fails. The avatar, sender name and chat name
 * methods choose between the user and company fields from whoWrite or the viewer's type.
 */
package com.milelia.radugaskidok.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatModel {

    public String text;
    public String whoWrite;
    public boolean isProduct;
    public int userIdent;
    public int companyIdent;
    public int productIdent;
    public int shopIdent;
    public String date;
    public String companyLogo;
    public String userAvatar;
    public String companyName;
    public String userName;
    public String json;

    /**
     * select is not read from JSON; every new instance starts unselected.
     */
    public boolean select = false;

    public String getAvatar(){
        String avatar = companyLogo;

        // Any whoWrite other than "user" gets the company logo.
        if(whoWrite.equals("user"))
            avatar = userAvatar;

        return avatar;
    }

    public String getUserName(){
        String name = "Компания";

        // Senders other than "user" get the fixed label "Компания", not companyName.
        if(whoWrite.equals("user"))
            name = userName;

        return name;
    }

    /**
     * The chat is named after the other party: a Company viewer sees userName, and any other
     * viewer type sees companyName.
     */
    public String getChatnameForUserType(Types.UserType type){
        String chatName = companyName;
        if(type == Types.UserType.Company)
            chatName = userName;

        return chatName;
    }

    public static ChatModel getModel(String str){
        // Starts from the result for an empty object, so unparsable text yields a blank entry with
        // zero ids rather than null.
        ChatModel model = getModel(new JSONObject());

        try {
            JSONObject json = new JSONObject(str);
            model = ChatModel.getModel(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * A parse error partway through returns the entries read before it.
     */
    public static ArrayList<ChatModel> getModels(String str){
        ArrayList<ChatModel> models = new ArrayList<ChatModel>();

        try {
            JSONArray json = new JSONArray(str);

            int size = json.length();
            for(int i = 0; i < size; i++){
                ChatModel model = getModel(json.getJSONObject(i));
                models.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return models;
    }

    public static ChatModel getModel(JSONObject json){
        ChatModel model = new  ChatModel();

        try {
            model.text = "";
            model.whoWrite = "";
            model.isProduct = false;
            model.userIdent = 0;
            model.companyIdent = 0;
            model.productIdent = 0;
            model.shopIdent = 0;
            model.date = "";
            model.companyLogo = "";
            model.userAvatar = "";
            model.companyName = "";
            model.userName = "";

            if(!json.isNull("text"))
                model.text = json.getString("text");

            if(!json.isNull("whoWrite"))
                model.whoWrite = json.getString("whoWrite");

            if(!json.isNull("isProduct"))
                model.isProduct = json.getInt("isProduct") == 1 ? true : false;

            // The JSON keys userId, companyId, productId and shopId fill the matching Ident
            // fields.
            if(!json.isNull("userId"))
                model.userIdent =  json.getInt("userId");

            if(!json.isNull("companyId"))
                model.companyIdent =  json.getInt("companyId");

            if(!json.isNull("productId"))
                model.productIdent =  json.getInt("productId");

            if(!json.isNull("shopId"))
                model.shopIdent =  json.getInt("shopId");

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

            model.json = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  model;
    }
}
