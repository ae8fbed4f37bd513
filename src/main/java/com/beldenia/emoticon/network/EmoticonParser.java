/*
 * Turns LeanCloud AVObject records into the app's group, emoticon and template models by copying
 * named columns into public fields. Each method returns null for a null record. Every method
 * copies the record's objectId so later updates can refer back to it.
 */
package com.beldenia.emoticon.network;

import com.avos.avoscloud.AVObject;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.data.EmoticonModel;
import com.beldenia.emoticon.module.diy.model.TemplateModel;

public class EmoticonParser {

    public static EmoticonGroupModel parseGroup(AVObject object) {
        if (object == null) {
            return null;
        }
        EmoticonGroupModel model = new EmoticonGroupModel();
        model.name = object.getString("name");
        // When a query has included the pointed-to record, emoticonFile arrives as an AVObject and
        // its "url" column is read. Otherwise it is read as an AVFile. If the column is absent,
        // emoticonUrl is left unset.
        if (object.get("emoticonFile") != null) {
            if (object.get("emoticonFile") instanceof AVObject) {
                model.emoticonUrl = object.getAVObject("emoticonFile").getString("url");
            } else {
                model.emoticonUrl = object.getAVFile("emoticonFile").getUrl();
            }
        }
        model.save = object.getInt("save");
        model.like = object.getInt("like");
        model.download = object.getInt("download");
        model.objectId = object.getObjectId();
        model.type = object.getString("type");
        return model;
    }

    public static EmoticonModel parseEmoticon(AVObject object) {
        if (object == null) {
            return null;
        }
        EmoticonModel model = new EmoticonModel();
        model.name = object.getString("name");
        model.url = object.getAVFile("emoticonFile").getUrl();
        model.save = object.getInt("save");
        model.like = object.getInt("like");
        model.download = object.getInt("download");
        model.objectId = object.getObjectId();
        return model;
    }

    public static TemplateModel parseTemplateModel(AVObject object) {
        if (object == null) {
            return null;
        }
        TemplateModel model = new TemplateModel();
        model.name = object.getString("name");
        model.type = object.getString("type");
        model.src = object.getAVFile("src").getUrl();
        model.preview = object.getAVFile("preview").getUrl();
        // The column is named "parameter" while the model field is paramter.
        model.paramter = object.getString("parameter");
        model.use = object.getInt("use");
        model.objectId = object.getObjectId();
        return model;
    }
}
