/*
 * Saves emoticon images into a public download folder, and toggles favourites for templates and
 * groups both in the cloud and in a local database. saveToLocal works from a cache file named by
 * the URL's hash. If that file is missing it downloads and calls itself again; otherwise it moves
 * the file into DOWNLOAD_PATH and tells the media store. saveToFavarite first requires a logged-in
 * user, then uses isSaved to choose between creating a cloud favourite and calling
 * deleteFromCloud. The local row for the item's objectId holds favObjId and links the two sides,
 * so it is written after a cloud save and removed after a cloud delete.
 */
package com.beldenia.emoticon.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.missu.base.db.BaseOrmModel;
import com.missu.base.db.CommDao;
import com.missu.base.listener.ILoginListener;
import com.missu.base.listener.OnDownloadListener;
import com.missu.base.util.CommonData;
import com.missu.base.util.DownLoadUtils;
import com.missu.base.util.ToastTool;
import com.beldenia.emoticon.EmotionAppContext;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.diy.model.TemplateModel;
import com.beldenia.emoticon.module.setting.SettingFragment;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class EmoticonLocalDataHelp {

    /**
     * Public folder under the album path where saved images end up; saveToLocal creates it when it
     * is missing.
     */
    public static String DOWNLOAD_PATH = CommonData.ALBUM_PATH + "download/";

    /**
     * Moves a remote image into DOWNLOAD_PATH, named after name with a .gif or .png suffix chosen
     * by gif, then registers it with the gallery. When the image is not cached yet the work
     * finishes asynchronously, so the caller gets no result and the outcome shows only as toasts.
     */
    public static void saveToLocal(final Context context, final String name, final String url, final boolean gif){

        // The cache key is the URL's hashCode as decimal text, so a hash of -123 gives a file
        // named "-123" under PIC_PATH. The recursive call after a download expects the file under
        // this name, and SystemShareHelp looks it up the same way.
        File file = new File(DownLoadUtils.PIC_PATH, url.hashCode() + "");
        // Not cached yet: download first, then run again once the file is there
        if (!file.exists()) {
            DownLoadUtils downLoadUtils = new DownLoadUtils();
            downLoadUtils.download(url);
            downLoadUtils.setListener(new OnDownloadListener() {
                @Override
                public void onDownloadError(DownLoadUtils util, Exception ex) {
                    ToastTool.showToast("保存失败：" + ex.getMessage());
                }

                @Override
                public void onDownloadComplete(DownLoadUtils util, Object result) {
                    // Re-entering checks the cache file again; if the download did not produce a
                    // file under the hashed name, another download starts.
                    saveToLocal(context, name, url, gif);
                }
            });
            return;
        }

        // Keeps the cached file so that the variable file can be reused for the destination.
        final File target = file;
        File dir = new File(DOWNLOAD_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (gif) {
            file = new File(DOWNLOAD_PATH, name + ".gif");
        } else {
            file = new File(DOWNLOAD_PATH, name + ".png");
        }
        // The file is moved rather than copied, so the cache entry is gone and a later save of the
        // same URL downloads it again.
        target.renameTo(file);
        ToastTool.showToast("图片已经保存至：" + file.getAbsolutePath());
        // Also inserts a decoded bitmap into the system image store, separately from the file
        // written to DOWNLOAD_PATH.
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
        // On KitKat and later the file is scanned directly and the resulting content URI is
        // rebroadcast; older versions fall back to a media-mounted broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            context.sendBroadcast(mediaScanIntent);
                        }
                    });
        }else {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, CommonData.PACKAGENAME + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
        }

    }

    /**
     * Toggles the favourite state of a TemplateModel or EmoticonGroupModel and switches the star
     * icon on diy_save; any other type is refused with a toast. The view's context must be an
     * Activity, because it is cast to one for the login dialog.
     */
    public static void saveToFavarite(final Object obj, final ImageView diy_save){

        if (AVUser.getCurrentUser() == null) {
            SettingFragment.popLoginDialog((Activity)diy_save.getContext(), new ILoginListener() {
                @Override
                public void onLogin(String result, int i) {
                    // Only result code 0 retries the toggle; other codes leave the state
                    // unchanged.
                    if (i == 0)
                        saveToFavarite(obj, diy_save);
                }
            });
            return;
        }
        // The new cloud record links the current user to the item by a pointer and a type tag.
        // When the item is already saved, deleteFromCloud reuses this object and only needs to
        // give it an id.
        final AVObject avObject = new AVObject("EmoticonFavirateModel");
        avObject.put("user", AVUser.getCurrentUser());
        if (obj instanceof TemplateModel) {
            TemplateModel model = (TemplateModel) obj;
            avObject.put("template", AVObject.createWithoutData("EmoticonTemplateModel", model.objectId));
            avObject.put("type", "template");
            // A local row for this objectId means the item is already a favourite, so the call
            // removes the favourite instead of adding one.
            if (isSaved(model)) {
                deleteFromCloud(avObject, model, diy_save);
                return;
            }
        }else if (obj instanceof  EmoticonGroupModel) {
            EmoticonGroupModel model = (EmoticonGroupModel) obj;
            avObject.put("groupModel", AVObject.createWithoutData("EmoticonGroupModel", model.objectId));
            avObject.put("type", "group");
            if (isSaved(model)) {
                deleteFromCloud(avObject, model, diy_save);
                return;
            }
        }else {
            ToastTool.showToast("当前版本不支持收藏该类型");
            return;
        }
        // The local row is written only after the cloud save succeeds; on failure nothing is
        // stored and no message is shown.
        avObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    HashMap<String, Object> perferences = new HashMap<String, Object>();
                    if (obj instanceof TemplateModel) {
                        TemplateModel model = (TemplateModel) obj;
                        // favObjId keeps the cloud favourite id so that a later deleteFromCloud
                        // can target this exact record. Rows are keyed by objectId, so saving
                        // again updates the row rather than adding a second one.
                        model.favObjId = avObject.getObjectId();
                        perferences.put("objectId", model.objectId);
                        CommDao.createOrUpdateByKeys(model, perferences);
                    }else {
                        EmoticonGroupModel model = (EmoticonGroupModel) obj;
                        model.favObjId = avObject.getObjectId();
                        perferences.put("objectId", model.objectId);
                        CommDao.createOrUpdateByKeys(model, perferences);
                    }
                    // The toast and icon change go through runOnUiThread, so the view is touched
                    // on the UI thread whichever thread runs the callback.
                    EmotionAppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showToast("已收藏");
                            diy_save.setImageResource(R.drawable.icon_diy_shoucang_after);
                        }
                    });
                }
            }
        });

    }

    /**
     * Removes the cloud favourite, then the local row for the item, and resets the icon. A local
     * row must exist for the item's objectId, as isSaved checked just before; get(0) takes the
     * first match and reads its favObjId.
     */
    private static void deleteFromCloud(AVObject obj, final Object avObject, final ImageView diy_save){
        // Point the cloud object at the favourite id stored locally
        if (avObject instanceof TemplateModel) {
            TemplateModel model = (TemplateModel) avObject;
            HashMap<String, Object> perferences = new HashMap<String, Object>();
            perferences.put("objectId", model.objectId);
            model = (TemplateModel) CommDao.query(perferences, TemplateModel.class).get(0);
            obj.setObjectId(model.favObjId);
        }else if (avObject instanceof EmoticonGroupModel){
            EmoticonGroupModel model = (EmoticonGroupModel) avObject;
            HashMap<String, Object> perferences = new HashMap<String, Object>();
            perferences.put("objectId", model.objectId);
            model = (EmoticonGroupModel) CommDao.query(perferences, EmoticonGroupModel.class).get(0);
            obj.setObjectId(model.favObjId);
        }
        // Local rows are deleted only after the cloud delete succeeds, so a failed delete leaves
        // the item marked as saved.
        obj.deleteInBackground(new DeleteCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    HashMap<String, Object> perferences = new HashMap<String, Object>();
                    if (avObject instanceof TemplateModel) {
                        TemplateModel model = (TemplateModel) avObject;
                        perferences.put("objectId", model.objectId);
                        DeleteBuilder<BaseOrmModel, Integer> builder = CommDao.deleteBuilder(TemplateModel.class);
                        try {
                            // Deletes every local row with this objectId, not only the one whose
                            // favObjId was used.
                            builder.where().eq("objectId", model.objectId);
                            builder.delete();
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                    }else {
                        EmoticonGroupModel model = (EmoticonGroupModel) avObject;
                        perferences.put("objectId", model.objectId);
                        DeleteBuilder<BaseOrmModel, Integer> builder = CommDao.deleteBuilder(EmoticonGroupModel.class);
                        try {
                            builder.where().eq("objectId", model.objectId);
                            builder.delete();
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }
                    }
                    EmotionAppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTool.showToast("取消收藏");
                            diy_save.setImageResource(R.drawable.icon_diy_shoucang_before);
                        }
                    });
                }
            }
        });

    }

    /**
     * True when the local template table holds at least one row with the model's objectId; a null
     * or empty query result counts as not saved.
     */
    public static boolean isSaved(TemplateModel model) {
        HashMap<String, Object> perferences = new HashMap<String, Object>();
        perferences.put("objectId", model.objectId);
        List datas = CommDao.query(perferences, TemplateModel.class);
        return (datas != null && datas.size() > 0);
    }

    /**
     * Same test against the local group table.
     */
    public static boolean isSaved(EmoticonGroupModel model) {
        HashMap<String, Object> perferences = new HashMap<String, Object>();
        perferences.put("objectId", model.objectId);
        List datas = CommDao.query(perferences, EmoticonGroupModel.class);
        return (datas != null && datas.size() > 0);
    }

}
