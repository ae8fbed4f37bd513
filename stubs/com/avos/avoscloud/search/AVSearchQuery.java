// Stand-in for the cloud SDK's AVSearchQuery: keyword search over a class's string fields in the in-process store (stubs/, see README).
package com.avos.avoscloud.search;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AVSearchQuery<T extends AVObject> {
    private final String keyword;
    private final List<String> includes = new ArrayList<>();
    private String className;
    private String descending;
    private int skip;
    private int limit = 100;

    public AVSearchQuery(String keyword) {
        this.keyword = keyword;
    }

    public AVSearchQuery<T> setClassName(String className) {
        this.className = className;
        return this;
    }

    public AVSearchQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVSearchQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVSearchQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    public AVSearchQuery<T> orderByDescending(String key) {
        descending = key;
        return this;
    }

    /** Highlight markup is not produced. */
    public AVSearchQuery<T> setHightLights(String highlights) {
        return this;
    }

    public void findInBackground(FindCallback<T> cb) {
        AVQuery<T> query = new AVQuery<T>(className) {
            @Override
            protected boolean matches(Map<String, Object> row) {
                // Only a case-sensitive substring of a String value other than objectId counts as
                // a match here, so numbers, dates and pointers never match; the cloud SDK's
                // AVSearchQuery runs the search on the server instead.
                for (Map.Entry<String, Object> e : row.entrySet()) {
                    if (!e.getKey().equals("objectId") && e.getValue() instanceof String
                            && ((String) e.getValue()).contains(keyword)) {
                        return true;
                    }
                }
                return false;
            }
        };
        query.skip(skip).limit(limit);
        if (descending != null) {
            query.orderByDescending(descending);
        }
        for (String key : includes) {
            query.include(key);
        }
        query.findInBackground(cb);
    }
}
