/*
 * Local ORMLite record of an emoticon, holding the favourite's object id, name, type, image URL
 * and like, save and download counts. author has no DatabaseField, so it is never stored in the
 * table. getSimpleName derives a short display name from name.
 */
package com.beldenia.emoticon.data;

import com.avos.avoscloud.AVUser;
import com.j256.ormlite.field.DatabaseField;
import com.missu.base.db.BaseOrmModel;

public class EmoticonGroupModel extends BaseOrmModel {

    public AVUser author;  //作者


    @DatabaseField(columnName = "favObjId")
    public String favObjId; //收藏的objId


    @DatabaseField(columnName = "name")
    public String name; //表情名称
    @DatabaseField(columnName = "type")
    public String type; //表情类型名称
    @DatabaseField(columnName = "emoticonUrl")
    public String emoticonUrl; //表情url


    @DatabaseField(columnName = "like")
    public int like; //点赞数
    @DatabaseField(columnName = "save")
    public int save; //收藏数
    @DatabaseField(columnName = "download")
    public int download; //下载数

    /**
     * Cuts name before the first separator type found, checked in a fixed priority: " -",
     * full-width comma, comma, full-width parenthesis, parenthesis. Priority beats position:
     * "A(b), c" gives "A(b)" because the comma is checked first, and "Cat - funny" gives "Cat".
     * name must not be null.
     */
    public String getSimpleName() {
        String simpleName;
        if (name.contains(" -")) {
            simpleName = name.substring(0, name.indexOf(" -"));
        } else if (name.contains("，")) {
            simpleName = name.substring(0, name.indexOf("，"));
        } else if (name.contains(",")) {
            simpleName = name.substring(0, name.indexOf(","));
        } else if (name.contains("（")) {
            simpleName = name.substring(0, name.indexOf("（"));
        } else if (name.contains("(")) {
            simpleName = name.substring(0, name.indexOf("("));
        } else {
            simpleName = name;
        }
        return simpleName;
    }
}
