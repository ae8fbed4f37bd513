/*
 * Runs a paged full-text search over EmoticonGroupModel, newest updates first. Matches are
 * highlighted with an orange font tag, and the pointed-to emoticonFile records are included.
 */
package com.beldenia.emoticon.network;

import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.search.AVSearchQuery;

public class EmoticonSearchServer {

    public static void searchByKey(String key, int page, int pageSize, FindCallback callBack) {
        AVSearchQuery query = new AVSearchQuery(key);
        query.setLimit(pageSize);
        query.include("emoticonFile");
        // page is zero-based; for example, page 2 with pageSize 20 skips 40 results.
        query.setSkip(page * pageSize);
        query.setHightLights("<font color='#E68A00'>");
        query.orderByDescending("updatedAt");
        query.setClassName("EmoticonGroupModel");
        query.findInBackground(callBack);
    }

}
