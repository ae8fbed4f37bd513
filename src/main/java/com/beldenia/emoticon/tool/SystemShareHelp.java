/*
 * Shares an image to QQ or WeChat through an explicit ACTION_SEND intent. The public methods take
 * either an http(s) URL or a local file path. A URL is downloaded and then read from the cache
 * file named by its hashCode under PIC_PATH. Both routes end in a private method that builds a
 * stream URI and opens a chooser for the target app's share activity.
 */
package com.beldenia.emoticon.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.missu.base.listener.OnDownloadListener;
import com.missu.base.util.DownLoadUtils;
import com.missu.base.util.ToastTool;

import java.io.File;

public class SystemShareHelp {

    /**
     * Must match the FileProvider authority declared for the app, or getUriForFile fails;
     * EmoticonLocalDataHelp builds its authority from CommonData.PACKAGENAME instead.
     */
    public static final String AUTHORITY = "com.beldenia.emoticon.fileprovider";

    public static void shareImageToQQ(final Context mContext, final String url){
        // Any string starting with "http", https included, is treated as remote; anything else is
        // taken as a file path.
        if (url.startsWith("http")) {
            DownLoadUtils downLoadUtils = new DownLoadUtils();
            downLoadUtils.download(url);
            downLoadUtils.setListener(new OnDownloadListener() {
                @Override
                public void onDownloadError(DownLoadUtils util, Exception ex) {
                    ToastTool.showToast("分享失败");
                }

                @Override
                public void onDownloadComplete(DownLoadUtils util, Object result) {
                    // Completion is asynchronous, so the share screen opens only after the
                    // download finishes.
                    shareImageToQQ(mContext, new File(DownLoadUtils.PIC_PATH, url.hashCode() + ""));
                }
            });
        }else {
            shareImageToQQ(mContext, new File(url));
        }
    }

    public static void shareImageToWeixin(final Context mContext, final String url){
        if (url.startsWith("http")) {
            DownLoadUtils downLoadUtils = new DownLoadUtils();
            downLoadUtils.download(url);
            downLoadUtils.setListener(new OnDownloadListener() {
                @Override
                public void onDownloadError(DownLoadUtils util, Exception ex) {
                    ToastTool.showToast("分享失败");
                }

                @Override
                public void onDownloadComplete(DownLoadUtils util, Object result) {
                    shareWechatFriend(mContext, new File(DownLoadUtils.PIC_PATH, url.hashCode() + ""));
                }
            });
        }else {
            shareWechatFriend(mContext, new File(url));
        }
    }

    /**
     * Does nothing, not even a toast, when QQ is not installed. Failures while building the URI or
     * starting the activity are caught and shown as a toast.
     */
    private static void shareImageToQQ(Context context, File file) {

        if (PlatformUtil.isInstallApp(context, "com.tencent.mobileqq")) {
            try {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, AUTHORITY, file);
                } else {
                    uri = Uri.fromFile(file);
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                // The explicit component targets QQ's share entry activity. NEW_TASK lets a
                // context that is not an Activity start it.
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                context.startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                ToastTool.showToast("分析至QQ失败：" + e.getMessage());
            }

        }
    }

    private static void shareWechatFriend(Context context, File file) {

        if (PlatformUtil.isInstallApp(context, "com.tencent.mm")) {

            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The stream is attached only for an existing regular file; otherwise WeChat's share
            // screen opens with no image.
            if ((file != null) && file.isFile() && file.exists()) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, AUTHORITY, file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, "Share"));
        } else {
            ToastTool.showToast("您需要安装微信客户端");
        }
    }

}
