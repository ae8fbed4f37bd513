/*
 * Builds a settings screen whose rows open the feedback thread, the store listing, the about page,
 * a cache-clearing dialog, logout and account cancellation. onCreate inflates the layout, looks up
 * the rows, hides the signed-in-only controls when there is no current AVUser, and then registers
 * the activity as the one click listener for every row. Cache clearing deletes two picture folders
 * on a ThreadPool worker. Cancellation chains a background query and a background delete before it
 * signs out through EmoticonUserCenter and tells the shared SettingFragment to update.
 */
package com.beldenia.emoticon.module.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.missu.Tool.WriteDiaryPicHelper;
import com.missu.base.util.CommonData;
import com.missu.base.util.ThreadPool;
import com.missu.base.util.ToastTool;
import com.missu.forum.tool.CacheManager;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.base.BaseActivity;
import com.beldenia.emoticon.common.EmoticonUserCenter;
import com.beldenia.emoticon.module.diy.gif.GifFactory;
import com.beldenia.emoticon.module.setting.about.AboutActivity;

import java.util.List;

/**
 * Settings screen with about, feedback, rating, cache clearing, logout and account cancellation rows.
 * onClick tells the rows apart by comparing view identity with these fields.
 */
public class SettingMoreActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutAbout;            // 关于我们
    private LinearLayout layoutSendWeixin;       // 发送到微信
    private LinearLayout layoutFeedback;         // 意见反馈
    private LinearLayout layoutParise;           // 好评支持
    private LinearLayout layoutClearCache;       // 清理缓存
    private LinearLayout layout_zhuxiao;         // 注销账号

    private TextView logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_more);
        // initView must run first because initHolder and bindListener both dereference the fields
        // it assigns; reordering these calls would throw a NullPointerException.
        initView();
        initHolder();
        bindListener();
    }

    private void initView() {
        layoutSendWeixin = findViewById(R.id.layout_send_to_weixin);
        // The WeChat row is hidden here and still gets a listener, but its branch in onClick does
        // nothing.
        layoutSendWeixin.setVisibility(View.GONE);
        layoutFeedback = findViewById(R.id.layout_feedback);
        layoutParise = findViewById(R.id.layout_parise);
        layoutAbout = findViewById(R.id.layout_app_info);
        layoutClearCache = findViewById(R.id.layout_clear_cache);
        layout_zhuxiao = findViewById(R.id.layout_zhuxiao);
        logout = findViewById(R.id.logout);
    }

    private void initHolder() {
        // With no current AVUser, logout and the account cancellation section are hidden, so
        // their click branches only run while a user is signed in.
        if (AVUser.getCurrentUser() == null) {
            logout.setVisibility(View.GONE);
            findViewById(R.id.layout_parent_zhuxiao).setVisibility(View.GONE);
        }
    }

    private void bindListener() {
        layoutSendWeixin.setOnClickListener(this);
        layoutParise.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutClearCache.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layout_zhuxiao.setOnClickListener(this);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by reference against the fields, so only views registered in
        // bindListener take a branch; any other view falls through with no effect.
        if (view == layoutSendWeixin) {
            // 发送到微信：无操作
        } else if (view == layoutFeedback) {
            FeedbackAgent agent = new FeedbackAgent(this);
            agent.startDefaultThreadActivity();

            // The contact field of the default feedback thread is filled with fixed text plus the
            // app_name string, not with the user's own contact details.
            agent.getDefaultThread().setContact("用户来自"+ getResources().getString(R.string.app_name));
        } else if (view == layoutParise) {
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A market: URI needs an installed store app to resolve it; when none does,
                // startActivity throws and the catch below shows a toast instead of crashing.
                intent.setData(Uri.parse("market://details?id="+ CommonData.PACKAGENAME));
                startActivity(intent);
            }catch(Exception e){
                ToastTool.showToast("您的手机上没有安装Android应用市场");
                e.printStackTrace();
            }
        } else if (view == layoutAbout) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (view == layoutClearCache) {
            // Deletion happens only from the positive button; the negative button just dismisses
            // the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否现在清理？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showProgressDialog("正在删除缓存...");
                    // Both folder deletions run on a pool thread so the UI thread is not blocked,
                    // and the progress dialog closes only after both calls return.
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.deleteFolderFile(WriteDiaryPicHelper.PIC_PATH, false);
                            CacheManager.deleteFolderFile(GifFactory.PIC_PATH, false);
                            closeProgressDialog();
                            ToastTool.showToast("清理完成！");
                        }
                    });
                }
            });
            builder.show();
        } else if (view == logout) {
            // Logout here is local and immediate with no server call; the fragment is updated
            // before finish() so it learns of the change while this activity closes.
            EmoticonUserCenter.getInstance().logout();
            SettingFragment.getInstance().updateUserStatus();
            finish();
        } else if (view == layout_zhuxiao) {
            showProgressDialog("正在注销...");
            // The query fetches the current user's EmoticonFavirateModel rows along with their
            // groupModel and template pointers. It returns at most 500 matches, so one
            // cancellation deletes no more than 500 of them.
            AVQuery<AVObject> query2 = new AVQuery<>("EmoticonFavirateModel");
            query2.whereEqualTo("user", AVUser.getCurrentUser());
            query2.include("groupModel");
            query2.include("template");
            query2.limit(500);
            query2.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                    // Logout, refresh and finish happen only in the delete callback, so the
                    // progress dialog stays up until the delete request returns. A failed query or
                    // delete keeps the user signed in.
                    if (e != null) {
                        closeProgressDialog();
                        ToastTool.showToast("注销失败：" + e.getMessage());
                        return;
                    }
                    // The delete runs only after a successful query and covers exactly the list
                    // the query returned.
                    AVObject.deleteAllInBackground(list, new DeleteCallback() {
                        @Override
                        public void done(AVException e) {
                            closeProgressDialog();
                            if (e != null) {
                                ToastTool.showToast("注销失败：" + e.getMessage());
                                return;
                            }
                            EmoticonUserCenter.getInstance().logout();
                            SettingFragment.getInstance().updateUserStatus();
                            finish();
                        }
                    });
                }
            });
        }
    }
}
