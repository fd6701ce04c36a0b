/*
 * Builds a flat list of rubrics from a JSON array, each with a name, an integer id, a parent id, a
 * decoded icon bitmap, a child count and show, expand and parent flags. Parsing happens inline in
 * getModels with no per-object helper, and JSON errors are printed with the rubrics parsed so far
 * returned.
 */
package com.milelia.radugaskidok.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RubricModel {
    public String name;
    public Bitmap icon;
    public int ident;
    public int numChild;
    /**
     * getModels sets this false and never reads it from JSON.
     */
    public boolean expand;
    public boolean show;
    public boolean isParent;
    public int parentIdent;

    public static ArrayList<RubricModel> getModels(Context context, String json) {
        ArrayList<RubricModel> rubrics = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0, c = array.length(); i < c; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                RubricModel model = new RubricModel();
                // Defaults: collapsed, shown, treated as a parent, parent id 0; name stays null
                // and numChild 0 when their keys are absent or null.
                model.expand = false;
                model.show = true;
                model.isParent = true;
                model.parentIdent = 0;
                if (!jsonObject.isNull("name")) {
                    model.name = jsonObject.getString("name");
                }
                // Ids come from the ident and identParent keys, not the id key the other models
                // read.
                if (!jsonObject.isNull("ident")) {
                    model.ident = jsonObject.getInt("ident");
                }
                if (!jsonObject.isNull("identParent")) {
                    model.parentIdent = jsonObject.getInt("identParent");
                }
                if (!jsonObject.isNull("iconBase64")) {
                    // The Base64 text is decoded to bytes and then to a Bitmap; BitmapFactory
                    // returns null when the bytes are not a decodable image, so icon can be null
                    // even with the key present.
                    byte[] decodedString = Base64.decode(jsonObject.getString("iconBase64"), Base64.DEFAULT);
                    model.icon = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                }
                if (!jsonObject.isNull("show")) {
                    model.show = jsonObject.getBoolean("show");
                }
                if (!jsonObject.isNull("isParent")) {
                    model.isParent = jsonObject.getBoolean("isParent");
                }
                if (!jsonObject.isNull("numChild")) {
                    model.numChild = jsonObject.getInt("numChild");
                }

                // A rubric is added only after all its keys are read, so an object that fails
                // part-way is dropped and also ends the loop.
                rubrics.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rubrics;
    }
}
