// Stand-in for the cloud SDK's LogInCallback: receives the logged-in user on the main thread (stubs/, see README).
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
