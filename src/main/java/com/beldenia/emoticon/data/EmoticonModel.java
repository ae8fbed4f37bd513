package com.beldenia.emoticon.data;

import com.avos.avoscloud.AVUser;
import com.missu.base.db.BaseOrmModel;

/**
 * 最终实际对应的表情数据
 */
public class EmoticonModel extends BaseOrmModel {

    public AVUser author;  //作者
    public EmoticonGroupModel group; //所属分组
    /**
     * This objectId hides the inherited field, so code holding a BaseOrmModel reference reads a
     * different variable.
     */
    public String objectId;
    public String type; //表情类型
    public String url; //表情url
    public String name; //表情名称
    public String description; //表情描述

    public int like; //点赞数
    public int save; //收藏数
    public int download; //下载数

    private int simpleName;

}
