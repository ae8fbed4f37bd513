/*
 * Callback for single-object results: the object on success, exception on failure.
 */
package com.beldenia.emoticon.listener;

import com.avos.avoscloud.AVException;

public interface ILeancloudObjectListener<T> {
    public void onResponse(T t, AVException exception);
}
