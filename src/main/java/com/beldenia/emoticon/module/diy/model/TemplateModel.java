/*
 * Stores an emoticon template as an ORMLite row whose paramter column carries the overlay settings
 * as text; getItemList turns that text into TemplateItemModel objects through TemplateCreator.
 */
package com.beldenia.emoticon.module.diy.model;

import com.j256.ormlite.field.DatabaseField;
import com.missu.base.db.BaseOrmModel;
import com.beldenia.emoticon.module.diy.interal.TemplateCreator;

import java.util.ArrayList;

public class TemplateModel extends BaseOrmModel {

    private ArrayList<TemplateItemModel> list;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "type")
    public String type;

    @DatabaseField(columnName = "paramter")
    public String paramter;

    @DatabaseField(columnName = "src")
    public String src;


    @DatabaseField(columnName = "use")
    public int use;


    @DatabaseField(columnName = "preview")
    public String preview;


    @DatabaseField(columnName = "favObjId")
    public String favObjId;   //该表情模板在网络收藏夹中的modelId

    /**
     * Parsed once and cached, so later changes to paramter are not re-read, and edits to the
     * returned items last across calls.
     */
    public ArrayList<TemplateItemModel> getItemList() {
        if (list == null) {
            list = TemplateCreator.jsonToTemplateModel(paramter);
        }
        return list;
    }
}
