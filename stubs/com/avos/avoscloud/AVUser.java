// Stand-in for the cloud SDK's AVUser: "_User" rows, third-party login and the current user kept in SharedPreferences (stubs/, see README).
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVUser extends AVObject {
    private static final String PREFS = "com.avos.avoscloud";
    private static final String CURRENT_USER = "currentUser";
    private static AVUser current;
    private static boolean loaded;

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        synchronized (Store.LOCK) {
            if (!loaded && Store.context != null) {
                loaded = true;
                String json = prefs().getString(CURRENT_USER, null);
                if (json != null) {
                    try {
                        current = new AVUser();
                        current.load(Store.readRow(new JSONObject(json)), Store.NO_INCLUDES);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return current;
        }
    }

    public static void logOut() {
        synchronized (Store.LOCK) {
            current = null;
            loaded = true;
            if (Store.context != null) {
                prefs().edit().remove(CURRENT_USER).apply();
            }
        }
    }

    /** Finds the "_User" row holding this platform's user id in its authData, creating it at first login. */
    @SuppressWarnings("unchecked")
    public static void loginWithAuthData(AVThirdPartyUserAuth auth, final LogInCallback<AVUser> cb) {
        // The lookup and write happen here on the calling thread, with no request to any service
        // and no check of the token. If several rows match, the last one wins.
        final AVUser user = new AVUser();
        synchronized (Store.LOCK) {
            Map<String, Object> row = null;
            for (Map<String, Object> candidate : Store.rows("_User")) {
                Object authData = candidate.get("authData");
                Object platform = authData instanceof Map ? ((Map<?, ?>) authData).get(auth.snsType) : null;
                if (platform instanceof Map && auth.userId.equals(((Map<?, ?>) platform).get("uid"))) {
                    row = candidate;
                }
            }
            Map<String, Object> authData = new LinkedHashMap<>();
            if (row != null) {
                user.load(row, Store.NO_INCLUDES);
                authData.putAll((Map<String, Object>) row.get("authData"));
            }
            Map<String, Object> platform = new LinkedHashMap<>();
            platform.put("uid", auth.userId);
            platform.put("access_token", auth.accessToken);
            platform.put("expires_in", auth.expiredAt);
            authData.put(auth.snsType, platform);
            user.put("authData", authData);
            Store.write(user, row);
            current = user;
            loaded = true;
            persist();
        }
        Store.post(() -> cb.done(user, null));
    }

    /** Called by the store after a "_User" row was written: keeps the current user in step. */
    static void rowSaved(Map<String, Object> row) {
        if (current != null && row.get("objectId").equals(current.getObjectId())) {
            current.load(row, Store.NO_INCLUDES);
            persist();
        }
    }

    private static void persist() {
        if (Store.context != null) {
            try {
                prefs().edit().putString(CURRENT_USER, Store.encode(current.toRow()).toString()).apply();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static SharedPreferences prefs() {
        return Store.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Called by AVOSCloud.initialize: the current user is read again from the new context's preferences. */
    static void reset() {
        synchronized (Store.LOCK) {
            current = null;
            loaded = false;
        }
    }

    public static class AVThirdPartyUserAuth {
        private final String accessToken;
        private final String expiredAt;
        private final String snsType;
        private final String userId;

        public AVThirdPartyUserAuth(String accessToken, String expiredAt, String snsType, String userId) {
            this.accessToken = accessToken;
            this.expiredAt = expiredAt;
            this.snsType = snsType;
            this.userId = userId;
        }
    }
}
