/*
 * Comment page of the group detail screen: a comment list, a loading indicator, a no-data layout
 * and an emoji input with a send button. Comments are not fetched at construction. getData loads
 * them once, and later posts are prepended locally rather than re-queried. Both paths go through
 * CommentServer and feed the inner adapter. The adapter keeps comments newest first and renders
 * the avatar, nickname, text and date of each row.
 */
package com.beldenia.emoticon.module.detail.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.missu.base.util.ToastTool;
import com.missu.forum.adapter.PostListAdapter;
import com.missu.forum.view.EmojiEditText;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.common.EmoticonUserCenter;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.listener.ILeancloudListListener;
import com.beldenia.emoticon.listener.ILeancloudObjectListener;
import com.beldenia.emoticon.module.detail.model.EmoticonCommentModel;
import com.beldenia.emoticon.module.detail.network.CommentServer;

import java.util.ArrayList;
import java.util.List;

public class EmoticonCommentView extends LinearLayout implements View.OnClickListener {

    private TextView send;
    private EmojiEditText emojiEditText;
    private ListView listView;
    /**
     * Set on the first getData call and never cleared here, so the comment list is fetched at most
     * once per view, even if the page is selected again.
     */
    private boolean isRequested = false;
    private EmoticonGroupModel groupModel;
    private EmoticonCommentAdapter adapter;

    public EmoticonCommentView(Context context, EmoticonGroupModel groupModel) {
        super(context);
        this.groupModel = groupModel;
        LayoutInflater.from(context).inflate(R.layout.detail_comment_view, this);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        listView = findViewById(R.id.listview);
        emojiEditText = findViewById(R.id.edittext);
        emojiEditText.setIsComment(true);
        // The send button lives inside the emoji input widget, so it is looked up from that view.
        send = emojiEditText.findViewById(R.id.send);
    }

    private void initData() {
        adapter = new EmoticonCommentAdapter();
        listView.setAdapter(adapter);
    }

    public void getData() {
        if (isRequested) {
            return;
        }

        isRequested = true;
        // The list and the input become visible here, on the first load.
        findViewById(R.id.loading).setVisibility(VISIBLE);
        listView.setVisibility(VISIBLE);
        emojiEditText.setVisibility(VISIBLE);

        CommentServer.getCommenet(groupModel, new ILeancloudListListener<EmoticonCommentModel>() {
            @Override
            public void onResponse(List<EmoticonCommentModel> models, AVException exception) {
                findViewById(R.id.loading).setVisibility(View.GONE);
                // The exception is tested first, so the null list passed on failure is never
                // dereferenced. A failure and an empty result both show the no-data layout.
                if (exception == null && models.size() > 0) {
                    findViewById(R.id.layout_nodata).setVisibility(View.GONE);
                    adapter.addList(models);
                    adapter.notifyDataSetChanged();
                } else {
                    findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindListener() {
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == send) {
            // The context is cast to Activity because sendComment may open the login dialog; the
            // pager adapter builds this view with an Activity. A null receiver posts a top-level
            // comment.
            CommentServer.sendComment((Activity) getContext(), groupModel, emojiEditText.getText().toString(), null, new ILeancloudObjectListener<EmoticonCommentModel>() {
                @Override
                public void onResponse(EmoticonCommentModel commentModel, AVException exception) {
                    if (exception == null) {
                        findViewById(R.id.layout_nodata).setVisibility(View.GONE);
                        emojiEditText.setText("");
                        // Inserting at index 0 keeps the newest-first order of the query without
                        // reloading from the server.
                        adapter.insertComment(commentModel);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastTool.showToast("发送失败：" + exception.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Backed by one list of models: addList appends fetched comments and insertComment prepends
     * newly sent ones. Callers must call notifyDataSetChanged afterwards.
     */
    private class EmoticonCommentAdapter extends BaseAdapter {

        private List<EmoticonCommentModel> list = new ArrayList<>();

        public void addList(List<EmoticonCommentModel> commentModels) {
            list.addAll(commentModels);
        }

        public void insertComment(EmoticonCommentModel commentModel) {
            list.add(0, commentModel);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EmoticonCommentModel getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_comment, null);
            }

            ImageView icon = view.findViewById(R.id.icon);
            TextView name = view.findViewById(R.id.name);
            TextView comment = view.findViewById(R.id.comment);
            TextView date = view.findViewById(R.id.date);

            final EmoticonCommentModel model = getItem(i);
            // Avatars are circle-cropped and skip both the disk and memory caches, so each bind
            // loads the image again.
            RequestOptions requestOptions = RequestOptions.circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                    .skipMemoryCache(true);

            Glide.with(viewGroup.getContext()).load(EmoticonUserCenter.getInstance().getUserIconUrl(model.user)).apply(requestOptions).into(icon);
            name.setText(EmoticonUserCenter.getInstance().getUserNickName(model.user, ""));
            comment.setText(model.content);
            // createdAt must be set. Both fetched and newly saved comments take it from the server
            // object.
            date.setText(PostListAdapter.getFormatDate(model.createdAt.getTime()));

            return view;
        }

    }

}
