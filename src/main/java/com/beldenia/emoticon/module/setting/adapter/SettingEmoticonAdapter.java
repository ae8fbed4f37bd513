/*
 * Feeds a list that shows one of three sources (emoticon groups, templates or local file paths)
 * packed four items to a row. addList or addFiles replaces the data and sets currentIndex, and
 * getCount and getView read that value to pick which list to show. getCount returns rows rather
 * than items, and getView fills the four cells of a row from items row*4 through row*4+3. Tapping
 * a group opens its detail screen, while tapping a template or a file calls SettingFragment's
 * static choose methods; loading templates or files also preselects the first entry through those
 * same calls.
 */
package com.beldenia.emoticon.module.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.detail.EmoticonGroupDetailActivity;
import com.beldenia.emoticon.module.diy.model.TemplateModel;
import com.beldenia.emoticon.module.setting.SettingFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingEmoticonAdapter extends BaseAdapter{

    private List<String> fileList = new ArrayList<>();
    private List<EmoticonGroupModel> groupList = new ArrayList<>();
    private List<TemplateModel> templateList = new ArrayList<>();

    /**
     * A value of 0 selects groupList, 1 selects templateList and 2 selects fileList; any other
     * value makes getCount return 0.
     */
    private int currentIndex = 0;

    /**
     * The raw List must hold EmoticonGroupModel elements for index 0 or TemplateModel elements for
     * index 1; a mismatched element throws ClassCastException when it is first read as that type.
     */
    public void addList(List list, int index) {
        currentIndex = index;
        // All three lists are cleared, including files from an earlier addFiles call, so only the
        // new data remains.
        groupList.clear();
        templateList.clear();
        fileList.clear();
        if (list != null) {
            // The caller's list is reversed in place and then copied, so the adapter shows it back
            // to front. For example, [A, B, C] with index 1 shows C, B, A and preselects C.
            Collections.reverse(list);
        }
        if (list != null && list.size() > 0) {
            // Any index other than 0 or 1 leaves every list empty; index 2 through this method
            // gives zero rows, not files.
            if (index == 0) {
                groupList.addAll(list);
            }else if (index == 1) {
                templateList.addAll(list);
                SettingFragment.chooseTemplate(templateList.get(0));
            }
        }
    }

    public void addFiles(File[] files) {
        // Only fileList is cleared, and groups and templates stay stored but unread while
        // currentIndex is 2. File order follows the array with no reversal, and a null or empty
        // array gives zero rows and no preselection.
        currentIndex = 2;
        fileList.clear();
        if (files != null) {
            for (File file : files) {
                fileList.add(file.getAbsolutePath());
            }
        }
        if (fileList.size() > 0) {
            SettingFragment.chooseFile(fileList.get(0));
        }
    }

    @Override
    public int getCount() {
        int itemCount = 0;
        if (currentIndex == 0) {
            itemCount = groupList.size();
        }else if (currentIndex == 1) {
            itemCount = templateList.size();
        }else if (currentIndex == 2) {
            itemCount = fileList.size();
        }
        // This is a ceiling division by four: 10 items give 10 / 4 + 1 = 3 rows, 8 items give 2
        // rows, and 0 items give 0 rows.
        if (itemCount % 4 == 0) {
            return itemCount / 4;
        }else {
            return itemCount / 4 + 1;
        }
    }

    @Override
    public TemplateModel getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // Recycled row views are reused, and all four cells are rebound below on every call, so a
        // reused row never keeps the previous content or click target.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_emoticon, null);
        }
        switch (currentIndex) {
            case 0:
                // For row 2, items 8 to 11 fill the four cells; any index at or past the list size
                // hides its cell.
                bindData(groupList, index * 4, view.findViewById(R.id.layout1), view.findViewById(R.id.img1));
                bindData(groupList, index * 4 + 1, view.findViewById(R.id.layout2), view.findViewById(R.id.img2));
                bindData(groupList, index * 4 + 2, view.findViewById(R.id.layout3), view.findViewById(R.id.img3));
                bindData(groupList, index * 4 + 3, view.findViewById(R.id.layout4), view.findViewById(R.id.img4));
                break;
            case 1:
                bindTemplateModel(templateList, index * 4, view.findViewById(R.id.layout1), view.findViewById(R.id.img1));
                bindTemplateModel(templateList, index * 4 + 1, view.findViewById(R.id.layout2), view.findViewById(R.id.img2));
                bindTemplateModel(templateList, index * 4 + 2, view.findViewById(R.id.layout3), view.findViewById(R.id.img3));
                bindTemplateModel(templateList, index * 4 + 3, view.findViewById(R.id.layout4), view.findViewById(R.id.img4));
                break;
            case 2:
                bindFile(fileList, index * 4, view.findViewById(R.id.layout1), view.findViewById(R.id.img1));
                bindFile(fileList, index * 4 + 1, view.findViewById(R.id.layout2), view.findViewById(R.id.img2));
                bindFile(fileList, index * 4 + 2, view.findViewById(R.id.layout3), view.findViewById(R.id.img3));
                bindFile(fileList, index * 4 + 3, view.findViewById(R.id.layout4), view.findViewById(R.id.img4));
                break;
        }
        return view;
    }

    private void bindFile(List<String> fileList, int index, View viewRoot, ImageView image) {
        if (fileList.size() > index) {
            String fileUrl = fileList.get(index);
            viewRoot.setVisibility(View.VISIBLE);
            Glide.with(viewRoot.getContext()).load(fileUrl).into(image);
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingFragment.chooseFile(fileUrl);
                }
            });
        }else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so items in a partial last
            // row stay in their columns.
            viewRoot.setVisibility(View.INVISIBLE);
        }
    }

    private void bindData(List<EmoticonGroupModel> groupList, int index, View viewRoot, ImageView image) {
        if (groupList.size() > index) {
            final EmoticonGroupModel groupModel = groupList.get(index);
            viewRoot.setVisibility(View.VISIBLE);

            Glide.with(viewRoot.getContext()).load(groupModel.emoticonUrl).into(image);
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen is started with the clicked view's context and the group
                    // captured for this cell.
                    EmoticonGroupDetailActivity.toActivity(view.getContext(), groupModel);
                }
            });
        }else {
            viewRoot.setVisibility(View.INVISIBLE);
        }
    }

    private void bindTemplateModel(List<TemplateModel> templateList, int index, View viewRoot, ImageView image) {
        if (templateList.size() > index) {
            final TemplateModel template = templateList.get(index);
            viewRoot.setVisibility(View.VISIBLE);

            Glide.with(viewRoot.getContext()).load(template.preview).into(image);
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap calls the same static method that addList uses to preselect the first
                    // template.
                    SettingFragment.chooseTemplate(template);
                }
            });
        }else {
            viewRoot.setVisibility(View.INVISIBLE);
        }
    }
}
