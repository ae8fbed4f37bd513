// Stand-in for the maker's base library (not served by any registry): download result callback.
package com.missu.base.listener;

import com.missu.base.util.DownLoadUtils;

public interface OnDownloadListener {
    void onDownloadError(DownLoadUtils downLoadUtils, Exception e);

    void onDownloadComplete(DownLoadUtils downLoadUtils, Object result);
}
