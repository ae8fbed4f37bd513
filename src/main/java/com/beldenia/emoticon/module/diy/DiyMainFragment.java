/*
 * Drives the DIY screen. It has a two-page ViewPager for picking a template and entering text, a
 * large preview image, and buttons that share, download or favourite the current template. Other
 * code pushes state in through the static refreshTemplateModel and refreshHecheng methods. These
 * reach this fragment through the static _instance set in onActivityCreated, so they must only run
 * after that. refreshTemplateModel sets the shared templateModel and clears hechengPath, and
 * refreshHecheng then sets hechengPath to a composed image, which the share buttons prefer over
 * the template preview. initData needs the viewPager that initView looks up, so it must also come
 * after onActivityCreated.
 */
package com.beldenia.emoticon.module.diy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.missu.addam.AdHelper;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.SplashActivity;
import com.beldenia.emoticon.base.BaseActivity;
import com.beldenia.emoticon.module.diy.adapter.DiyPagerAdapter;
import com.beldenia.emoticon.module.diy.model.TemplateModel;
import com.beldenia.emoticon.module.diy.view.InputTextView;
import com.beldenia.emoticon.network.EmoticonTemplateServer;
import com.beldenia.emoticon.tool.EmoticonLocalDataHelp;
import com.beldenia.emoticon.tool.SystemShareHelp;

import java.util.ArrayList;

public class DiyMainFragment extends Fragment implements View.OnClickListener{
    private ViewPager viewPager;
    private DiyPagerAdapter diyPagerAdapter;
    private ImageView main_img, diy_qq, diy_wechat, diy_save, diy_download;

    private LinearLayout chooseTemplateLayout;
    private ImageView imgTemplate;
    private LinearLayout inputTextLayout;
    private ImageView imgInputText;

    private static DiyMainFragment _instance;
    /**
     * Static, so it is shared by every instance of the fragment; it stays null until the first
     * refreshTemplateModel call, and onClick ignores every tap until then.
     */
    private static TemplateModel templateModel;

    /**
     * Path of the last composed image from refreshHecheng; null or empty means sharing falls back
     * to templateModel.preview.
     */
    protected String hechengPath;

    private ArrayList<Bitmap> bitmaps;
    private int index;
    // Shows the frames in bitmaps one after another, looping every 100 ms
    private Runnable runnable = new Runnable(){

        @Override
        public void run() {
            // Wraps to the first frame once past the end, so with three frames the order shown is
            // 0, 1, 2, 0, 1, and so on.
            if(index >= bitmaps.size()){
                index = 0;
            }
            main_img.setImageBitmap(bitmaps.get(index));
            index++;

            // Reposts itself, so the loop keeps going until this callback is removed from handler.
            handler.postDelayed(runnable, 100);
        }

    };
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_diy, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        _instance = this;
        BaseActivity.setColor(getActivity(), getView());

        initView();
        bindListener();
    }

    private void initView(){
        viewPager = getView().findViewById(R.id.viewpager);

        main_img = getView().findViewById(R.id.main_img);
        diy_qq = getView().findViewById(R.id.diy_qq);
        diy_wechat = getView().findViewById(R.id.diy_wechat);
        diy_save = getView().findViewById(R.id.diy_shoucang);
        diy_download = getView().findViewById(R.id.diy_download);

        chooseTemplateLayout = getView().findViewById(R.id.choose_template_layout);
        imgTemplate = getView().findViewById(R.id.img_template);

        inputTextLayout = getView().findViewById(R.id.input_text_layout);
        imgInputText = getView().findViewById(R.id.img_input);

        if(!TextUtils.isEmpty(SplashActivity.BANNER_POSITION) && SplashActivity.BANNER_POSITION.contains("3")){
            AdHelper.getInstance().showBanner(getView().findViewById(R.id.ad), 50);
        }
    }

    private boolean init = false;
    public void initData(){

        // The flag makes repeat calls harmless: the adapter, and so its two page views, is created
        // only on the first call.
        if(!init){
            init = true;
            diyPagerAdapter = new DiyPagerAdapter(getContext());
            viewPager.setAdapter(diyPagerAdapter);
        }
    }

    private void bindListener(){

        diy_qq.setOnClickListener(this);
        diy_wechat.setOnClickListener(this);
        diy_save.setOnClickListener(this);
        diy_download.setOnClickListener(this);
        chooseTemplateLayout.setOnClickListener(this);
        inputTextLayout.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is ChooseTemplateView and page 1 is InputTextView, in the order
                // DiyPagerAdapter adds them, and the two icons mark which one is showing.
                if(position == 0){
                    imgTemplate.setImageResource(R.drawable.icon_diy_select);
                    imgInputText.setImageResource(R.drawable.icon_diy_unselect);
                }else{
                    imgTemplate.setImageResource(R.drawable.icon_diy_unselect);
                    imgInputText.setImageResource(R.drawable.icon_diy_select);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if(templateModel == null){
            return;
        }

        if(view == diy_qq){

            // A non-empty hechengPath means a composed image exists for the current template, so
            // that image is shared instead of the plain preview.
            if(!TextUtils.isEmpty(hechengPath)){
                SystemShareHelp.shareImageToQQ(getActivity(), hechengPath);
            }else {
                SystemShareHelp.shareImageToQQ(getActivity(), templateModel.preview);
            }
            EmoticonTemplateServer.upgradeParamter(templateModel, "use");
        }else if(view == diy_wechat){

            if(!TextUtils.isEmpty(hechengPath)){
                SystemShareHelp.shareImageToWeixin(getActivity(), hechengPath);
            }else{
                SystemShareHelp.shareImageToWeixin(getActivity(),templateModel.preview);
            }
            EmoticonTemplateServer.upgradeParamter(templateModel, "use");

        }else if(view == diy_download){
            // The last argument marks the content as GIF only when the preview URL ends in ".gif".
            EmoticonLocalDataHelp.saveToLocal(getContext(), 
                    templateModel.name, 
                    templateModel.preview, 
                    templateModel.preview.endsWith(".gif"));
            EmoticonTemplateServer.upgradeParamter(templateModel, "download");

        }else if(view == diy_save){
            EmoticonLocalDataHelp.saveToFavarite(templateModel, diy_save);
            EmoticonTemplateServer.upgradeParamter(templateModel, "save");

        }else if(view == chooseTemplateLayout){
            // The tabs only scroll the pager, and onPageSelected then swaps the tab icons.
            viewPager.setCurrentItem(0, true);
        }else if(view == inputTextLayout){
            viewPager.setCurrentItem(1, true);
        }
    }


    public static void refreshTemplateModel(TemplateModel model){
        
        // Sets the favourite icon from the model's saved state before the model is swapped in.
        if(EmoticonLocalDataHelp.isSaved(model)){
            _instance.diy_save.setImageResource(R.drawable.icon_diy_shoucang_after);
        }else{
            _instance.diy_save.setImageResource(R.drawable.icon_diy_shoucang_before);
        }

        templateModel = model;
        ImageView main_img = _instance.getView().findViewById(R.id.main_img);
        Glide.with(_instance.getContext()).load(model.preview).into(main_img);
        // Clearing the path stops a composed image of the previous template from being shared for
        // the new one.
        _instance.hechengPath = null;

        InputTextView.refresh(model);
    }


    public static void refreshHecheng(String path){
        _instance.hechengPath = path;
        ImageView main_img = _instance.getView().findViewById(R.id.main_img);
        // Skips both the disk cache and the memory cache, so a new image written to the same path
        // is loaded fresh instead of a stale cached copy.
        Glide.with(_instance.getContext()).load(path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).apply(RequestOptions.skipMemoryCacheOf(true)).into(main_img);
    }
}
