/*
 * Shows a search screen that fetches emoticon groups from EmoticonSearchServer in pages of
 * PAGE_SIZE and lists them four to a row. A search can start from the button, the keyboard search
 * action or a tapped hot keyword; each one reads the text and resets paging. The state field gates
 * paging: requestNextPage sends only from STATE_PREPARE or STATE_RESULT and moves to
 * STATE_REQUESTING, and the callback settles on STATE_RESULT or STATE_NO_MORE_DATA. Scrolling
 * until the last row is fully visible asks for the next page. Replies are dropped unless both
 * keyword and page still match the latest request.
 */
package com.beldenia.emoticon.module.shouye.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FindCallback;
import com.missu.base.listener.NoDoubleViewClickListener;
import com.missu.base.util.ToastTool;
import com.missu.base.view.WarpLinearLayout;
import com.beldenia.emoticon.EmotionAppContext;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.base.BaseActivity;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.shouye.adapter.view.model.NewestEmoticonGroupViewModel;
import com.beldenia.emoticon.module.shouye.adapter.view.viewholder.NewestEmoticonGroupViewHolder;
import com.beldenia.emoticon.network.EmoticonParser;
import com.beldenia.emoticon.network.EmoticonSearchServer;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout layoutSearch;
	private ImageView search_img;
	private EditText search_edit;
	private RecyclerView recyclerView;
	private View layoutNodata;
	private String keyWord;
	private static final int PAGE_SIZE = 40;
	private int pageNo;
	private SearchResultAdapter adapter;
	private LinearLayout layoutHot;
	private String[] hotkey = {"乔碧萝殿下", "金馆长", "蘑菇头", "斗图", "在吗"};

	/**
	 * PREPARE means a fresh search is pending, RESULT means more pages may follow, REQUESTING
	 * means a request is in flight, and NO_MORE_DATA means an empty page or an error ended paging.
	 */
	private static int STATE_PREPARE = -1;
	private static int STATE_NO_MORE_DATA = 1;
	private static int STATE_REQUESTING = 2;
	private static int STATE_RESULT = 0;
	private int state = STATE_PREPARE;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emoticon_search);
		initView();
		initData();
		bindListener();
	}

	private void initView()
	{
		layoutSearch = findViewById(R.id.layoutSearch);
		search_img = findViewById(R.id.search_img);
		search_edit = findViewById(R.id.search_edit);
		recyclerView = findViewById(R.id.listView);
		layoutNodata = findViewById(R.id.layout_nodata);
		// Hidden until a first page comes back empty.
		layoutNodata.setVisibility(View.GONE);
		layoutHot = findViewById(R.id.layoutHistory);
	}

	private void initData()
	{
		recyclerView.setAdapter(adapter = new SearchResultAdapter());
		recyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this));

		WarpLinearLayout warpLinearLayout = findViewById(R.id.layoutHotSearch);

		for (int i = 0; i < hotkey.length; i++)
		{
			final String keyword = hotkey[i];
			TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_search_item, null);
			textView.setText(hotkey[i]);
			warpLinearLayout.addView(textView);
			textView.setOnClickListener(new NoDoubleViewClickListener()
			{
				@Override
				public void onNoDoubleClick(View view)
				{
					// A hot keyword tap fills the field, puts the cursor at its end, then searches
					// exactly as if the keyword had been typed.
					search_edit.setText(keyword);
					search_edit.setSelection(keyword.length());
					search();
				}
			});
		}

		EmotionAppContext.runOnUiThreadDelay(new Runnable()
		{
			@Override
			public void run()
			{
				search_edit.requestFocus();
			}
		}, 100);
	}

	private void bindListener()
	{
		search_img.setOnClickListener(this);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// This fires on every scroll callback while the last row is fully visible. Repeats
				// are absorbed because requestNextPage returns while state is STATE_REQUESTING.
				if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
				{
					requestNextPage();
				}
			}
		});
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					SearchActivity.this.search();
					return true;
				}
				// Returning false leaves other editor actions to default handling.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v == search_img)
		{// search button
			search();
		}
	}

	private void search()
	{
		// The hot keyword list stays hidden after the first search.
		layoutHot.setVisibility(View.GONE);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);

		keyWord = search_edit.getText().toString();
		// Resetting here lets a new search start even while an older request is in flight. The
		// older reply is then discarded by the keyword and page check.
		state = STATE_PREPARE;
		layoutNodata.setVisibility(View.GONE);
		requestNextPage();
	}

	private void requestNextPage()
	{
		// STATE_REQUESTING and STATE_NO_MORE_DATA both stop here, so there is never more than one
		// request in flight and paging ends after an empty page or error.
		if (state != STATE_RESULT && state != STATE_PREPARE)
		{
			return;
		}
		if (state == STATE_RESULT)
		{
			// After page 0 succeeds, the next call asks for page 1, and so on; a fresh search
			// restarts at 0.
			pageNo++;
		}
		else
		{
			pageNo = 0;
		}
		state = STATE_REQUESTING;
		// Copies of the request's keyword and page let the callback detect that a newer search or
		// page has been requested.
		final String key = keyWord;
		final int page = pageNo;
		EmoticonSearchServer.searchByKey(keyWord, pageNo, PAGE_SIZE, new FindCallback<AVObject>()
		{
			@Override
			public void done(List<AVObject> list, AVException e)
			{
				// A reply for a search or page asked before the latest search is dropped.
				if (!key.equals(keyWord) || page != pageNo)
				{
					return;
				}
				if (e == null)
				{
					// An empty first page shows the no-data view. An empty later page leaves the
					// list as is and only stops paging.
					if (list == null || list.size() == 0)
					{// 没有找到内容
						if (pageNo == 0)
						{// 搜索第一页的时候出现无数据现象
							layoutNodata.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
						}
						// 分页的时候出现无数据现象，盲猜是最后一页
						state = STATE_NO_MORE_DATA;
					}
					else
					{
						if (pageNo == 0)
						{
							// Rows from the previous keyword are dropped only once the new first
							// page has data.
							adapter.clearList();
						}
						layoutNodata.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						List<EmoticonGroupModel> groupModels = new ArrayList<>();
						for (int i = 0; i < list.size(); i++)
						{
							groupModels.add(EmoticonParser.parseGroup(list.get(i)));
						}
						// The row count is taken before adding so only the new rows are announced.
						// With 10 rows and 40 new groups, rows 10 to 19 are inserted.
						int start = adapter.getItemCount();
						adapter.addList(groupModels);
						if (pageNo == 0)
						{
							adapter.notifyDataSetChanged();
						}
						else
						{
							adapter.notifyItemRangeInserted(start, adapter.getItemCount() - start);
						}
						state = STATE_RESULT;
					}
				}
				else
				{
					// After an error, paging stays stopped until the next search.
					state = STATE_NO_MORE_DATA;
					ToastTool.showToast("搜索失败：code = " + e.getCode());
				}
			}
		});
	}

	/**
	 * Holds rows rather than groups: each row model wraps up to COLUMN groups.
	 */
	private class SearchResultAdapter extends RecyclerView.Adapter
	{
		private ArrayList<NewestEmoticonGroupViewModel> list = new ArrayList<>();
		private static final int COLUMN = 4;

		public void clearList()
		{
			list.clear();
		}

		// Groups the models into rows of COLUMN items each
		public void addList(List<EmoticonGroupModel> groups)
		{
			int itemCount = groups.size();
			// Ceiling division: 10 groups give (10 + 3) / 4 = 3 rows of 4, 4 and 2. Each call
			// starts new rows, so a page whose size is not a multiple of 4 leaves a short row
			// before the next page's rows.
			int lineCount = (itemCount + COLUMN - 1) / COLUMN;
			int c = 0;
			for (int i = 0; i < lineCount; i++)
			{
				List<EmoticonGroupModel> groupModels = new ArrayList<>();
				for (int y = 0; y < COLUMN; y++)
				{
					if (groups.size() > c)
					{
						groupModels.add(groups.get(c));
					}
					c++;
				}
				if (groupModels.size() != 0)
				{
					list.add(new NewestEmoticonGroupViewModel(groupModels));
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_emoticon, parent, false);
			return new NewestEmoticonGroupViewHolder(view);
		}

		/**
		 * The flag passed to bindData is true for every row but the first. The cast holds because
		 * onCreateViewHolder only creates NewestEmoticonGroupViewHolder.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			((NewestEmoticonGroupViewHolder) holder).bindData(list.get(position), position != 0);
		}

		@Override
		public int getItemCount()
		{
			// Counts rows, which is what the scroll check in bindListener compares against.
			return list.size();
		}
	}
}
