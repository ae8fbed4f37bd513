// Stand-in for the cloud SDK's AVObject: one row, saved to and deleted from the in-process store (stubs/, see README).
package com.avos.avoscloud;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVObject {
    private final String className;
    private String objectId;
    private Date createdAt;
    private boolean fetchWhenSave;
    final Map<String, Object> data = new LinkedHashMap<>();
    final Map<String, Object> dirty = new LinkedHashMap<>();
    final Map<String, Integer> increments = new LinkedHashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    static AVObject create(String className) {
        return "_User".equals(className) ? new AVUser() : new AVObject(className);
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject object = create(className);
        object.objectId = objectId;
        return object;
    }

    public String getClassName() {
        return className;
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> T getAVObject(String key) {
        Object value = data.get(key);
        return value instanceof AVObject ? (T) value : null;
    }

    public AVFile getAVFile(String key) {
        Object value = data.get(key);
        return value instanceof AVFile ? (AVFile) value : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVUser> T getAVUser(String key) {
        Object value = data.get(key);
        return value instanceof AVUser ? (T) value : null;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String id) {
        objectId = id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void increment(String key) {
        increments.merge(key, 1, Integer::sum);
    }

    public void setFetchWhenSave(boolean b) {
        fetchWhenSave = b;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback cb) {
        saveAllInBackground(Collections.singletonList(this), cb);
    }

    public void deleteInBackground(DeleteCallback cb) {
        deleteAllInBackground(Collections.singletonList(this), cb);
    }

    /**
     * Unlike the SDK, which saves over the network in the background, this stub writes to the
     * in-memory store on the calling thread, so rows are changed before it returns. Only the
     * callback is posted to the main looper, and with no callback a failure is dropped.
     */
    public static void saveAllInBackground(List<? extends AVObject> list, final SaveCallback cb) {
        AVException error = null;
        try {
            Store.save(list);
        } catch (AVException e) {
            error = e;
        }
        final AVException result = error;
        if (cb != null) {
            Store.post(() -> cb.done(result));
        }
    }

    public static void deleteAllInBackground(List<? extends AVObject> list, final DeleteCallback cb) {
        AVException error = null;
        try {
            Store.delete(list != null ? list : Collections.<AVObject>emptyList());
        } catch (AVException e) {
            error = e;
        }
        final AVException result = error;
        if (cb != null) {
            Store.post(() -> cb.done(result));
        }
    }

    /** Called by the store after this object was written to row. */
    void saved(Map<String, Object> row) {
        objectId = (String) row.get("objectId");
        createdAt = (Date) row.get("createdAt");
        dirty.clear();
        increments.clear();
        if (fetchWhenSave) {
            load(row, Store.NO_INCLUDES);
        }
    }

    /** Fills this object from a stored row; pointers come back full only for included keys. */
    void load(Map<String, Object> row, Collection<String> includes) {
        data.clear();
        dirty.clear();
        increments.clear();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            if (key.equals("objectId")) {
                objectId = (String) value;
            } else if (key.equals("createdAt")) {
                createdAt = (Date) value;
            } else if (value instanceof AVObject) {
                AVObject pointer = (AVObject) value;
                Map<String, Object> target = includes.contains(key) ? Store.find(pointer.className, pointer.objectId) : null;
                data.put(key, target != null ? Store.toObject(pointer.className, target, Store.NO_INCLUDES)
                        : createWithoutData(pointer.className, pointer.objectId));
            } else {
                data.put(key, value);
            }
        }
    }

    /** This object as a row (objectId, dates and fields), for persisting the current user. */
    Map<String, Object> toRow() {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("objectId", objectId);
        row.put("createdAt", createdAt);
        row.putAll(data);
        return row;
    }
}
