/*
 * Holds one row's groups, up to four as built by JingxuanAdapter.addList; the reference is stored
 * as given.
 */
package com.beldenia.emoticon.module.shouye.adapter.view.model;

import com.beldenia.emoticon.data.EmoticonGroupModel;

import java.util.List;

public class NewestEmoticonGroupViewModel {
    public List<EmoticonGroupModel> list;

    public NewestEmoticonGroupViewModel(List<EmoticonGroupModel> list) {
        this.list = list;
    }
}
