/*
 * Builds an input form for the current template and renders the user's text into a still picture
 * or a GIF. refresh, which goes to the most recently constructed instance, rebuilds one prompt and
 * one EditText per template item plus a generate button. A click copies the inputs into the items'
 * hint fields, shows a progress dialog and runs makePic or makeGif on ThreadPool. Both draw the
 * text with PicHelper, save the result and pass the file path to DiyMainFragment on the UI thread.
 * For GIF templates, when the splash flags allow, a dialog first offers a reward video or,
 * optionally, a plain wait.
 */
package com.beldenia.emoticon.module.diy.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.missu.Tool.WriteDiaryPicHelper;
import com.missu.addam.RewardVideoHelper;
import com.missu.base.BaseApplication;
import com.missu.base.listener.OnDownloadListener;
import com.missu.base.util.DisplayUtil;
import com.missu.base.util.DownLoadUtils;
import com.missu.base.util.ThreadPool;
import com.beldenia.emoticon.EmotionAppContext;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.SplashActivity;
import com.beldenia.emoticon.module.diy.DiyMainFragment;
import com.beldenia.emoticon.module.diy.gif.GifFactory;
import com.beldenia.emoticon.module.diy.model.TemplateItemModel;
import com.beldenia.emoticon.module.diy.model.TemplateModel;
import com.beldenia.emoticon.module.diy.util.PicHelper;
import com.beldenia.emoticon.network.EmoticonTemplateServer;

import java.io.File;
import java.util.ArrayList;

public class InputTextView extends ScrollView implements View.OnClickListener {
    /**
     * Latest constructed view; the static refresh forwards to it, so a view must exist before
     * refresh is called.
     */
    private static InputTextView _instance;
    private TemplateModel templateModel;
    private LinearLayout layout;
    private ArrayList<EditText> editTexts = new ArrayList<>();
    /**
     * Monitor makePic waits on until the download listener reports back.
     */
    private Object lock = new Object();
    private Dialog dialog;
    private TextView progressTextView;

    public InputTextView(Context context) {
        super(context);
        setPadding(0, DisplayUtil.dip2px(10), 0, 0);
        initView();
        initData();
        bindListener();
        _instance = this;
    }

    private void initView() {
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout);
        setVerticalScrollBarEnabled(false);
        int p = DisplayUtil.dip2px(20);
        layout.setPadding(p, p, p, p);

    }

    public static void refresh(TemplateModel model) {
        _instance.refreshInteral(model);
    }

    /**
     * Clears the old rows and editTexts so their indices match the new template's items: EditText
     * i feeds item i.
     */
    private void refreshInteral(TemplateModel model) {
        layout.removeAllViews();
        editTexts.clear();
        templateModel = model;
        for (int i = 0; i < model.getItemList().size(); i++) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5));
            textView.setGravity(Gravity.CENTER);
            textView.setText(model.getItemList().get(i).tip);
            textView.setTextSize(15);
            layout.addView(textView, params);

            EditText editText = new EditText(getContext());
            editText.setTextSize(14);
            editText.setBackgroundResource(R.drawable.bg_white_round_black_stroke);
            editText.setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(4), DisplayUtil.dip2px(15), DisplayUtil.dip2px(4));
            editText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(200), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.setMargins(0, DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5));
            editText.setHint(model.getItemList().get(i).hint);
            // With a single item the box may take several lines, which PicHelper splits on
            // newlines; with several items each box is one line.
            if (model.getItemList().size() != 1) {
                editText.setSingleLine();
            }
            layout.addView(editText, lp);
            editTexts.add(editText);
        }

        TextView generateTextView = new TextView(getContext());
        generateTextView.setBackgroundResource(R.drawable.bg_yellow_round_black_stroke);
        generateTextView.setGravity(Gravity.CENTER);
        generateTextView.setText("生成");
        generateTextView.setTextColor(Color.BLACK);
        generateTextView.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(100), DisplayUtil.dip2px(30));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(5));
        layout.addView(generateTextView, lp);

    }

    private void initData() {
    }

    private void bindListener() {
    }

    @Override
    public void onClick(View v) {
        //做广告
        if (templateModel.type.equals("gif") && SplashActivity.reward_video) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("GIF合成较慢，看会儿视频等待一下吧~");
            builder.setPositiveButton("去看视频", (dialog, which) -> {
                RewardVideoHelper.showRewardVideo("930134908", () -> {
                    showProgressDialog(0);
                    ThreadPool.execute(() -> {
                        makeGif();
                    });
                }, (Activity) getContext());
            });
            // The wait button is added only when skip_reward_video is set; since the dialog can't
            // be cancelled, the video button is otherwise the only way on.
            if (SplashActivity.skip_reward_video)
                builder.setNegativeButton("不看,等等", (dialog, which) -> {
                    //GIF运行在后台
                    showProgressDialog(0);
                    ThreadPool.execute(() -> {
                        makeGif();
                    });
                });
            builder.setCancelable(false);
            builder.show();
        } else {
            // Inputs go into item hints first, because PicHelper draws the hint text.
            for (int i = 0; i < editTexts.size(); i++) {
                String s = editTexts.get(i).getText().toString();
                templateModel.getItemList().get(i).hint = s;
            }
            showProgressDialog(0);
            ThreadPool.execute(() -> {
                if (templateModel.type.equals("gif")) {
                    makeGif();
                } else {
                    makePic(templateModel.src);
                }
                closeProgress();
            });

        }

    }

    /**
     * Downloads the template image into DownLoadUtils.PIC_PATH under the URL's hashCode unless
     * that file already exists, then decodes it from that same path.
     */
    private void makePic(String url) {
        EmoticonTemplateServer.upgradeParamter(templateModel, "make");
        try {
            if (!new File(DownLoadUtils.PIC_PATH, url.hashCode() + "").exists()) {
                DownLoadUtils downLoadUtils = new DownLoadUtils();
                downLoadUtils.setListener(new OnDownloadListener() {
                    @Override
                    public void onDownloadError(DownLoadUtils self, Exception e) {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }

                    @Override
                    public void onDownloadComplete(DownLoadUtils self, Object o) {
                        synchronized (lock) {
                            lock.notifyAll();
                        }

                    }
                });
                // 等待下载结束（成功或失败）
                synchronized (lock) {
                    // Blocks the pool thread until either listener callback fires. Both success
                    // and error go on to decoding. The download starts under the lock, so neither
                    // can fire before the wait.
                    downLoadUtils.download(url);
                    lock.wait();
                }
            }
            Bitmap b = BitmapFactory.decodeFile(DownLoadUtils.PIC_PATH + url.hashCode());
            for (int i = 0; i < templateModel.getItemList().size(); i++) {
                // Each pass returns a new bitmap, so later items draw on top of earlier ones.
                b = PicHelper.picAddText(templateModel.getItemList().get(i), b);
            }
            String filePath = WriteDiaryPicHelper.saveBitmap(b);
            EmotionAppContext.runOnUiThread(() -> DiyMainFragment.refreshHecheng(filePath));

        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }


    /**
     * Splits the GIF into frames, draws each item's text over its frame range, re-encodes the
     * frames and shows encoding progress as a percentage in the dialog.
     */
    private void makeGif() {
        //根据用户输入的，给itemList赋值
        for (int i = 0; i < editTexts.size(); i++) {
            String s = editTexts.get(i).getText().toString();
            templateModel.getItemList().get(i).hint = s;
        }

        EmoticonTemplateServer.upgradeParamter(templateModel, "make");
        ArrayList<Bitmap> gifBitmaps = GifFactory.gifToBitmaps(getContext(), templateModel.src);
        // A null frame list ends the job with only the dialog dismissed.
        if (gifBitmaps == null) {
            closeProgress();
            return;
        }
        for (int i = 0; i < templateModel.getItemList().size(); i++) {
            TemplateItemModel model = templateModel.getItemList().get(i);
            // Bounds are inclusive: start 0 and end 9 stamp ten frames. Replacing in place keeps
            // frame order, so items with overlapping ranges stack their text.
            for (int j = model.start; j <= model.end; j++) {
                Bitmap bitmap = PicHelper.picAddText(model, gifBitmaps.get(j));
                gifBitmaps.remove(j);
                gifBitmaps.add(j, bitmap);

            }
        }
        String filePath = GifFactory.bitmapsToGif(gifBitmaps, progress -> {
                    //显示进度
                    EmotionAppContext.runOnUiThread(() -> {
                        // Progress updates are posted to the UI thread and dropped once the dialog
                        // is no longer showing.
                        if (dialog.isShowing()) {
                            progressTextView.setText("已完成" + progress + "%");
                        }
                    });
                }
        );
        EmotionAppContext.runOnUiThread(() -> DiyMainFragment.refreshHecheng(filePath));
        closeProgress();
    }


    /**
     * Reuses one Dialog but inflates new content on each call, so progressTextView points at the
     * current content view.
     */
    private void showProgressDialog(int progress) {
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.FullHeightDialog);
            dialog.setCanceledOnTouchOutside(false);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_making_pic, null);
        dialog.setContentView(view);
        progressTextView = view.findViewById(R.id.text);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.height = DisplayUtil.dip2px(50);
        dialog.onWindowAttributesChanged(attributes);
        BaseApplication.runOnUiThread(() -> dialog.show());

    }

    private void closeProgress() {
        dialog.dismiss(); //这个是多线程的
    }
}
