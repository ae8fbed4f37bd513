/*
 * Hosts the home screen, linking a TabLayout to a ViewPager backed by ShouyePageAdapter and
 * opening SearchActivity when the search bar is tapped. Setup runs from onActivityCreated, once
 * the view exists: tint, then initView finds views and wires the pager, then initData (empty),
 * then bindListener. Each settled page is passed to the adapter through selectPosition.
 * setCurrentItem is valid only after initView has assigned viewPager.
 */
package com.beldenia.emoticon.module.shouye;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beldenia.emoticon.R;
import com.beldenia.emoticon.base.BaseActivity;
import com.beldenia.emoticon.module.shouye.activity.SearchActivity;
import com.beldenia.emoticon.module.shouye.adapter.ShouyePageAdapter;

public class ShouyeFragment extends Fragment implements View.OnClickListener
{
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private LinearLayout layoutSearch;
	private ShouyePageAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.layout_shouye, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		BaseActivity.setColor(getActivity(), getView());
		initView();
		initData();
		bindListener();
	}

	private void initView()
	{
		tabLayout = getView().findViewById(R.id.tabs);
		viewPager = getView().findViewById(R.id.viewpager);
		layoutSearch = getView().findViewById(R.id.layoutSearch);
		// Create an adapter that knows which fragment should be shown on each page

		tabLayout.setupWithViewPager(viewPager);
		viewPager.setAdapter(adapter = new ShouyePageAdapter(getActivity()));

		// setOnPageChangeListener fills the pager's single legacy slot, which is separate from the
		// list TabLayout registers into, so tab syncing is kept. Calling it again would replace
		// this listener.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				// Fires when a page becomes selected, by swipe, tab tap or setCurrentItem, and
				// tells the adapter which page is current.
				adapter.selectPosition(position);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}

	private void initData()
	{

	}

	private void bindListener()
	{
		layoutSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Only layoutSearch gets this listener, so the identity check just filters it.
		if (v == layoutSearch)
		{
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			getActivity().startActivity(intent);
		}
	}

	public void setCurrentItem(int i)
	{
		// Scrolls with animation. Throws if called before onActivityCreated, while viewPager is
		// still null.
		viewPager.setCurrentItem(i, true);
	}
}
