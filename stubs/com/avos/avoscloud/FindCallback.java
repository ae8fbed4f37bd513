// Stand-in for the cloud SDK's FindCallback: receives query results on the main thread (stubs/, see README).
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
