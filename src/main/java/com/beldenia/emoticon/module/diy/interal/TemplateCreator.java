/*
 * Serializes a list of template text items to a versioned JSON string and parses it back. The
 * output has the form {"version":1,"list":[...]} with one object per item holding its eight
 * fields, and parsing accepts only that version 1 layout. Both methods return null on a JSON error
 * instead of throwing.
 */
package com.beldenia.emoticon.module.diy.interal;

import com.beldenia.emoticon.module.diy.model.TemplateItemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateCreator {
    public static String templateModelToJson(ArrayList<TemplateItemModel> list) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("version", 1);
            JSONArray jsonArray = new JSONArray();
            jb.put("list", jsonArray);
            // A null list throws NullPointerException, which the catch does not cover; an empty
            // list gives an empty list array.
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = new JSONObject();
                // The item is added before its fields are filled; the array holds the same object,
                // so the later puts still appear in the output.
                jsonArray.put(item);
                item.put("tip", list.get(i).tip);
                item.put("hint", list.get(i).hint);
                item.put("start", list.get(i).start);
                item.put("end", list.get(i).end);
                item.put("textSize", list.get(i).textSize);
                item.put("color", list.get(i).color);
                item.put("positionX", list.get(i).positionX);
                item.put("positionY", list.get(i).positionY);
            }
            return jb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<TemplateItemModel> jsonToTemplateModel(String json) {
        try {
            JSONObject jb = new JSONObject(json);
            int version = jb.getInt("version");
            // Any version other than 1 skips the switch and ends in the null return below.
            switch (version) {
                case 1:
                    ArrayList<TemplateItemModel> list = new ArrayList<>();
                    JSONArray jsonArray = jb.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        TemplateItemModel itemModel = new TemplateItemModel();
                        // Every key is required: a missing key or a value that cannot convert
                        // makes the getter throw JSONException, so the whole parse returns null
                        // rather than a partial list.
                        itemModel.tip = item.getString("tip");
                        itemModel.hint = item.getString("hint");
                        itemModel.start = item.getInt("start");
                        itemModel.end = item.getInt("end");
                        itemModel.textSize = item.getInt("textSize");
                        itemModel.color = item.getInt("color");
                        itemModel.positionX = item.getInt("positionX");
                        itemModel.positionY = item.getInt("positionY");
                        list.add(itemModel);
                    }
                    return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
