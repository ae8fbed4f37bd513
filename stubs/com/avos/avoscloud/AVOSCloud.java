// Stand-in for the cloud SDK's AVOSCloud: initialize (re)loads the in-process store from a JSON data file (stubs/, see README).
package com.avos.avoscloud;

import android.content.Context;

import java.io.File;
import java.net.URI;

public class AVOSCloud {
    public enum SERVER_TYPE { API }

    private static String server;

    /** The "server" is the path (plain or file: URL, relative to the working directory) of the data file. */
    public static void setServer(SERVER_TYPE type, String server) {
        AVOSCloud.server = server;
    }

    /** Loads the data file named by setServer, else by system property avoscloud.data, else starts empty. */
    public static void initialize(Context context, String appId, String appKey) {
        String source = server != null ? server : System.getProperty("avoscloud.data");
        File file = null;
        if (source != null) {
            file = new File(source.startsWith("file:") ? URI.create(source).getSchemeSpecificPart() : source);
        }
        Store.context = context.getApplicationContext();
        Store.load(file);
        AVUser.reset();
    }
}
