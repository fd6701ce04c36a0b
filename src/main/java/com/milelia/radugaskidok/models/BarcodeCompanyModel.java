/*
 * Parses a JSON array string into one BarcodeCompanyModel per element. Each entry starts from
 * defaults: empty name and logo, ident 0 and isSection false. A default is replaced only when its
 * key is present and not null. A parse error stops the loop, and the entries read so far are still
 * returned, so malformed input can give an empty list but never null.
 */
package com.milelia.radugaskidok.models;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeCompanyModel {

	public String logo;
	public String name;
    public int ident;
    public boolean isSection;

    public static ArrayList<BarcodeCompanyModel> getModels(String str){
		ArrayList<BarcodeCompanyModel> models = new ArrayList<BarcodeCompanyModel>();
        // The whole raw response is written to the verbose log before parsing.
        Log.v("malog", str);
		try {
			JSONArray json = new JSONArray(str);

			int size = json.length();
			for(int i = 0; i < size; i++) {
                JSONObject jsonModel = json.getJSONObject(i);
                BarcodeCompanyModel model = new BarcodeCompanyModel();

                model.name = "";
                model.ident = 0;
                model.logo = "";
                model.isSection = false;

                if(!jsonModel.isNull("name"))
                    model.name = jsonModel.getString("name");

                // The JSON key companyIdent fills ident.
                if(!jsonModel.isNull("companyIdent"))
                    model.ident = jsonModel.getInt("companyIdent");

                if(!jsonModel.isNull("logo"))
                    model.logo = jsonModel.getString("logo");

                if(!jsonModel.isNull("isSection"))
                    model.isSection = jsonModel.getInt("isSection") > 0 ? true : false;

                models.add(model);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return models;
	}
}
