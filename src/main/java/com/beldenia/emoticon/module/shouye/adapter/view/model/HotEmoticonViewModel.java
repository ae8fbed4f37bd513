/*
 * Holds the group list shown in the hot header row; the list reference is stored as given.
 */
package com.beldenia.emoticon.module.shouye.adapter.view.model;

import com.beldenia.emoticon.data.EmoticonGroupModel;

import java.util.List;

public class HotEmoticonViewModel {
    public List<EmoticonGroupModel> list;

    public HotEmoticonViewModel(List<EmoticonGroupModel> list) {
        this.list = list;
    }
}
