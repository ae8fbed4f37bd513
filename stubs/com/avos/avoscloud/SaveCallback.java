// Stand-in for the cloud SDK's SaveCallback: told on the main thread when a save ends (stubs/, see README).
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
