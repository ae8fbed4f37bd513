// Stand-in for the cloud SDK's AVFile: a file of the data folder, served over loopback HTTP (stubs/, see README).
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AVFile {
    private final String objectId;
    private final String name;
    final File file;

    AVFile(String objectId, String name, File file) {
        this.objectId = objectId;
        this.name = name;
        this.file = file;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + Store.port() + "/files/" + objectId + "/" + Uri.encode(name);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the local file on the calling thread, unlike the SDK's background download; only the
     * callback is posted.
     */
    public void getDataInBackground(final GetDataCallback cb) {
        byte[] data = null;
        AVException error = null;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            error = new AVException(-1, "cannot read file " + name + ": " + e.getMessage());
        }
        final byte[] result = data;
        final AVException failure = error;
        Store.post(() -> cb.done(result, failure));
    }
}
