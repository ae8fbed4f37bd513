// Stand-in for the cloud SDK's GetDataCallback: receives a file's bytes on the main thread (stubs/, see README).
package com.avos.avoscloud;

public abstract class GetDataCallback {
    public abstract void done(byte[] data, AVException e);
}
