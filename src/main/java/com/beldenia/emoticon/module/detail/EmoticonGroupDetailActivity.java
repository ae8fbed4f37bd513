/*
 * Screen that shows one emoticon group as pages in a ViewPager, with the emoticon grid first and
 * the comments second. The group arrives as a serializable intent extra that toActivity puts
 * there. It is handed to the pager adapter, which builds both pages from it. Comments load lazily:
 * the activity asks the comment view to fetch only when the second page is selected, and that view
 * ignores repeat requests.
 */
package com.beldenia.emoticon.module.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.missu.addam.AdHelper;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.base.BaseActivity;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.detail.adapter.GroupDetailPagerAdapter;
import com.beldenia.emoticon.tool.TabLayoutHelp;

public class EmoticonGroupDetailActivity extends BaseActivity {

    private TextView tvBack;
    private ViewPager viewPager;
    private GroupDetailPagerAdapter adapter;
    private EmoticonGroupModel group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticon_group);
        // The extra must be present and non-null, because initView reads group.name and the
        // adapter builds its pages from it.
        group = (EmoticonGroupModel) getIntent().getExtras().getSerializable("group");
        // initView must run first, because initData attaches the adapter to the ViewPager found
        // there and bindListener uses that adapter.
        initView();
        initData();
        bindListener();
        AdHelper.getInstance().showBanner(findViewById(R.id.ad2), 50);
    }

    private void initView() {
        tvBack = findViewById(R.id.tvBack);
        tvBack.setText(group.name);

        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        tabLayout.setupWithViewPager(viewPager);

        // The tabs stay wired to the pager but are hidden, so the user changes pages by swiping.
        tabLayout.setVisibility(View.GONE);

        TabLayoutHelp.setTabWidth(tabLayout, 2);
    }

    private void initData() {
        adapter = new GroupDetailPagerAdapter(EmoticonGroupDetailActivity.this, group);
        viewPager.setAdapter(adapter);
    }

    private void bindListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is the comment page, the second view the adapter adds. Repeated
                // selections are harmless because getData returns early after its first call.
                if (position == 1) {
                    adapter.getCommentView().getData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public static void toActivity(Context context, EmoticonGroupModel group) {
        Intent intent = new Intent(context, EmoticonGroupDetailActivity.class);
        // The key must match the one onCreate reads back.
        intent.putExtra("group", group);
        context.startActivity(intent);
    }

}
