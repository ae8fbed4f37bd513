/*
 * Callback for list results: items on success, exception on failure.
 */
package com.beldenia.emoticon.listener;

import com.avos.avoscloud.AVException;

import java.util.List;

public interface ILeancloudListListener<T> {
    public void onResponse(List<T> t, AVException exception);
}
