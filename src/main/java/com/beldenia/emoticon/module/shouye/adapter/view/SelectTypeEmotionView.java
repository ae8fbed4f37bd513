/*
 * Lists emoticon groups that have no "type" field on the LeanCloud server, newest first and at
 * most 40, four to a row, so that they can be tagged by hand. getUnTypedEmoticonGroup runs the
 * query, requestNextPage turns each reply into a fresh list, and SelectAdapter groups the models
 * into rows of four that SeletViewHolder binds. Tapping a cell opens a multi-choice dialog that
 * writes the picked tags into that group's type in memory only. Long-pressing a row's first cell
 * asks to push every non-empty type in the current list to the server in one batch. The query
 * always returns the first page of untyped groups, so there is no page counter: each reply
 * replaces the list, and groups that were saved drop out on the next refresh.
 */
package com.beldenia.emoticon.module.shouye.adapter.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.bumptech.glide.Glide;
import com.missu.base.util.ToastTool;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.listener.ILeancloudListListener;
import com.beldenia.emoticon.module.shouye.adapter.view.model.NewestEmoticonGroupViewModel;
import com.beldenia.emoticon.network.EmoticonParser;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeEmotionView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener {

    private SelectAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Blocks a second query while one is running. refreshList does not clear it, so a pull during
     * a request only shows the spinner until that request's reply turns it off.
     */
    private boolean isRequestingNextPage = false;
    /**
     * Query limit, and also the full-page test: a reply of 40 leaves noMoreData false, while any
     * smaller reply marks the end until the next refresh.
     */
    private int PAGESIZE = 40;
    private boolean noMoreData = false;

    public SelectTypeEmotionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.shouye_recyclerview, this);

        initView();
        initData();
        bindListener();
    }

    private void initView() {
        this.swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        this.recyclerView = findViewById(R.id.recyclerview);
        // The spinner runs during the first query; every reply turns it off.
        this.swipeRefreshLayout.setRefreshing(true);

    }

    private void initData() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter = new SelectAdapter());
        requestNextPage();
    }

    private void bindListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 请求下一页数据
     */
    public void requestNextPage() {
        if (!isRequestingNextPage && !noMoreData) {
            isRequestingNextPage = true;


            getUnTypedEmoticonGroup(PAGESIZE, new ILeancloudListListener<EmoticonGroupModel>() {
                @Override
                public void onResponse(List<EmoticonGroupModel> response, AVException exception) {
                    swipeRefreshLayout.setRefreshing(false);

                    isRequestingNextPage = false;
                    findViewById(R.id.loading).setVisibility(View.GONE);

                    noMoreData = true;
                    if (response != null && response.size() > 0) {
                        if (response.size() == PAGESIZE) {
                            noMoreData = false;
                        }
                        // Each reply is the current first page of untyped groups, so it replaces
                        // the rows rather than appending to them.
                        adapter.clearList();

                        findViewById(R.id.layout_nodata).setVisibility(View.GONE);
                        adapter.addList(response);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Nothing is left untyped, so the rows shown before go.
                        adapter.clearList();
                        adapter.notifyDataSetChanged();
                        showEmptyBg();
                    }




                }
            });
        }
    }


    /**
     * 刷新重加载
     */
    public void refreshList() {
        noMoreData = false;
        swipeRefreshLayout.setRefreshing(true);
        requestNextPage();
    }

    public void showEmptyBg() {
        if (adapter.getItemCount() == 0) {
            findViewById(R.id.layout_nodata).setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onRefresh() {
        refreshList();
    }

    /**
     * Binds one row of up to four cells. Each cell that is shown carries its EmoticonGroupModel as
     * its view tag, which is how the click handlers reach the group.
     */
    public class SeletViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        public SeletViewHolder(View itemView) {
            super(itemView);

        }

        public void bindData(NewestEmoticonGroupViewModel viewModel) {


            // SelectAdapter never builds an empty row, so index 0 always exists.
            EmoticonGroupModel group = viewModel.list.get(0);
            ImageView img1 = itemView.findViewById(R.id.img1);


            itemView.findViewById(R.id.layout1).setTag(group);
            itemView.findViewById(R.id.layout1).setOnClickListener(this);
            // Only the first cell gets the long-press handler, and that handler saves the whole
            // list.
            itemView.findViewById(R.id.layout1).setOnLongClickListener(this);
            TextView text1 = itemView.findViewById(R.id.text1);

            Glide.with(itemView).load(group.emoticonUrl).into(img1);
            text1.setVisibility(View.VISIBLE);
            text1.setText(group.getSimpleName());

            if (viewModel.list.size() > 1) {
                group = viewModel.list.get(1);
                ImageView img2 = itemView.findViewById(R.id.img2);


                itemView.findViewById(R.id.layout2).setTag(group);
                itemView.findViewById(R.id.layout2).setOnClickListener(this);
                TextView text2 = itemView.findViewById(R.id.text2);

                Glide.with(itemView).load(group.emoticonUrl).into(img2);
                text2.setVisibility(View.VISIBLE);
                text2.setText(group.getSimpleName());


                itemView.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space of the missing cell, so a short last
                // row stays aligned with the full rows above it.
                itemView.findViewById(R.id.layout2).setVisibility(View.INVISIBLE);
            }
            if (viewModel.list.size() > 2) {
                group = viewModel.list.get(2);
                ImageView img3 = itemView.findViewById(R.id.img3);


                itemView.findViewById(R.id.layout3).setTag(group);
                itemView.findViewById(R.id.layout3).setOnClickListener(this);
                TextView text3 = itemView.findViewById(R.id.text3);

                Glide.with(itemView).load(group.emoticonUrl).into(img3);
                text3.setVisibility(View.VISIBLE);
                text3.setText(group.getSimpleName());


                itemView.findViewById(R.id.layout3).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.layout3).setVisibility(View.INVISIBLE);
            }
            if (viewModel.list.size() > 3) {
                group = viewModel.list.get(3);
                ImageView img4 = itemView.findViewById(R.id.img4);


                itemView.findViewById(R.id.layout4).setTag(group);
                itemView.findViewById(R.id.layout4).setOnClickListener(this);
                TextView text4 = itemView.findViewById(R.id.text4);

                Glide.with(itemView).load(group.emoticonUrl).into(img4);
                text4.setVisibility(View.VISIBLE);
                text4.setText(group.getSimpleName());


                itemView.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.layout4).setVisibility(View.INVISIBLE);
            }

        }

        /**
         * The type dialog that is open; its buttons dismiss it through this field.
         */
        private AlertDialog alertDialog;

        /**
         * One flag for each entry of items, in the same order and of the same length (nine).
         * onClick refills it from the group's type, and the dialog writes each toggle back into
         * this array, which the positive button then reads.
         */
        boolean[] checkItems = {false, false, false, false, false, false, false, false, false,};

        private final String[] items = {"gif", "游戏", "综艺影视", "搞怪卖萌", "聊天斗图", "卡通形象", "节日热点", "撩妹示爱", "无"};

        @Override
        public void onClick(View v) {
            final EmoticonGroupModel group = (EmoticonGroupModel) v.getTag();


            // Pre-checks by substring: a type of "gif,游戏" checks gif and 游戏, and a null type
            // checks nothing.
            for (int i = 0; i < items.length; i++) {
                if (group.type != null && group.type.contains(items[i]))
                    checkItems[i] = true;
                else
                    checkItems[i] = false;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle("这是多选框");


            builder.setMultiChoiceItems(items, checkItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked)
                        ToastTool.showToast("选择" + items[which]);
                    else
                        ToastTool.showToast("选择" + items[which]);

                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //让弹窗消失
                    alertDialog.dismiss();
                    // Joins the checked names with commas and drops the trailing one. With gif and
                    // 卡通形象 checked, the buffer is "gif,卡通形象," and the type becomes "gif,卡通形象".
                    // With nothing checked, the buffer stays empty and the type becomes "", which
                    // the save step skips.
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < checkItems.length; i++) {
                        if (checkItems[i])
                            buffer.append(items[i] + ",");
                    }
                    if (buffer.length() > 1)
                        group.type = buffer.substring(0, buffer.length() - 1);
                    else
                        group.type = buffer.toString();

                    // Only the in-memory model changes here; nothing reaches the server until the
                    // long-press save.
                    ToastTool.showToast("分类:" + group.type);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //让弹窗消失
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }


        @Override
        public boolean onLongClick(View v) {
            // Offers to save the types of every group in the current reply, not just the pressed
            // one, because it walks adapter.origialData.
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setMessage("是否现在更新修改");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<AVObject> list = new ArrayList<>();

                    for (int i = 0; i < adapter.origialData.size(); i++) {

                        // createWithoutData builds a reference from the objectId alone, so the
                        // save writes only the type field that is put on it.
                        AVObject object = AVObject.createWithoutData("EmoticonGroupModel", adapter.origialData.get(i).objectId);
                        // Groups left untyped or set to "" are skipped. They stay untyped on the
                        // server and come back in the next query.
                        if (TextUtils.isEmpty(adapter.origialData.get(i).type))
                            continue;
                        object.put("type", adapter.origialData.get(i).type);

                        list.add(object);
                    }
                    // All changed groups go out in one batch, and the toast reports the result for
                    // the batch as a whole.
                    if (list.size() > 0)
                        AVObject.saveAllInBackground(list, new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null)
                                    ToastTool.showToast("更新成功");
                                else
                                    ToastTool.showToast("更新失败：" + e.getMessage());


                            }
                        });
                    else {
                        ToastTool.showToast("没有可以更新的内容");
                    }

                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
            // Returning false leaves the long press unconsumed, so when the finger lifts the view
            // also performs its click and opens the type dialog.
            return false;
        }
    }

    /**
     * Keeps the latest reply as origialData for the save step, plus a list of four-item rows built
     * from it for display.
     */
    public class SelectAdapter extends RecyclerView.Adapter {

        /**
         * Holds the same model objects that the cells carry as tags, so type edits made in the
         * dialog show up here for the long-press save. addList replaces it, and clearList leaves
         * it as it is.
         */
        public List<EmoticonGroupModel> origialData;
        private ArrayList<NewestEmoticonGroupViewModel> list = new ArrayList<>();

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void clearList() {
            list.clear();
        }

        /**
         * Splits data into rows of four using a ceiling division: 10 groups give (10 + 3) / 4 = 3
         * rows, holding 4, 4 and 2 groups. Rows are appended to whatever list already holds, so
         * callers clear it first when they want to replace it.
         */
        public void addList(List<EmoticonGroupModel> data) {
            origialData = data;
            int size = 4;
            int blockCount = (data.size() + size - 1) / size;
            int start = 0;
            for (int i = 0; i < blockCount; i++) {
                List<EmoticonGroupModel> tempList = new ArrayList<EmoticonGroupModel>();
                for (int j = 0; j < size; j++) {
                    // In the last row start runs past the end of data, and this check keeps those
                    // slots out of the row.
                    if (data.size() > start) {
                        tempList.add(data.get(start));
                    }
                    start++;
                }
                if (tempList.size() != 0) {
                    list.add(new NewestEmoticonGroupViewModel(tempList));
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_emoticon, parent, false);
            return new SeletViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SeletViewHolder) holder).bindData(list.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // One row layout is used for every position.
            return 1;
        }
    }

    /**
     * 查询还没有获取type的emoticon
     */
    public static void getUnTypedEmoticonGroup(int number, final ILeancloudListListener callBack) {
        // The limit, the missing-type filter and the newest-first order make every call return the
        // same first page until some of those groups gain a type.
        AVQuery<AVObject> query = new AVQuery<AVObject>("EmoticonGroupModel");
        query.limit(number);
        query.whereDoesNotExist("type");

        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> avObjects, AVException avException) {
                List<EmoticonGroupModel> data = null;
                if (avObjects != null) {
                    data = new ArrayList<>();
                    for (int i = 0; i < avObjects.size(); i++) {
                        EmoticonGroupModel model = EmoticonParser.parseGroup(avObjects.get(i));
                        data.add(model);

                    }

                }

                callBack.onResponse(data, avException);
            }
        });
    }

}
