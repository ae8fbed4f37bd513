/*
 * Turns a flat list of emoticon groups into rows of up to four, with an optional hot header at
 * position 0. View type 0 is the header and type 1 is a group row. When the header is set, every
 * row index shifts by one.
 */
package com.beldenia.emoticon.module.shouye.adapter.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldenia.emoticon.R;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.shouye.adapter.view.model.HotEmoticonViewModel;
import com.beldenia.emoticon.module.shouye.adapter.view.model.NewestEmoticonGroupViewModel;
import com.beldenia.emoticon.module.shouye.adapter.view.viewholder.HotViewHolder;
import com.beldenia.emoticon.module.shouye.adapter.view.viewholder.NewestEmoticonGroupViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JingxuanAdapter extends RecyclerView.Adapter {
    private ArrayList<NewestEmoticonGroupViewModel> list = new ArrayList<>();
    private HotEmoticonViewModel hotEmoticonViewModel;

    public void setHotEmoticonViewModel(HotEmoticonViewModel hotEmoticonViewModel) {
        this.hotEmoticonViewModel = hotEmoticonViewModel;
    }

    @Override
    public int getItemCount() {
        // The header counts as a row only once a hot model has been set.
        return (hotEmoticonViewModel == null ? 0 : 1) + list.size();
    }

    public void clearList() {
        // Does not notify; the caller must call a notify method afterwards.
        list.clear();
    }

    public void addList(List<EmoticonGroupModel> list) {
        int SIZE = 4;
        // Ceiling division: 10 items gives (10 + 3) / 4 = 3 rows holding 4, 4 and 2 items.
        int size = (list.size() + SIZE - 1) / SIZE;
        int index = 0;
        for (int i = 0; i < size; i++) {
            List<EmoticonGroupModel> subList = new ArrayList<>();
            for (int j = 0; j < SIZE; j++) {
                // The last row may run past the end of the input; missing slots are skipped, so
                // only the final row can be short.
                if (list.size() > index) {
                    subList.add(list.get(index));
                }
                index++;
            }
            if (subList.size() != 0) {
                // Appends after any existing rows and does not notify; the caller reports the new
                // range.
                this.list.add(new NewestEmoticonGroupViewModel(subList));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_hot, viewGroup, false);
            return new HotViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_emoticon, viewGroup, false);
            return new NewestEmoticonGroupViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0 && hotEmoticonViewModel != null) {
            ((HotViewHolder) viewHolder).bindData(hotEmoticonViewModel.list);
        } else {
            NewestEmoticonGroupViewHolder holder = (NewestEmoticonGroupViewHolder) viewHolder;
            // Only the first row with no header is bound with isFirst true, which lets that row
            // show its banner; when a header is present, no row gets it.
            if (hotEmoticonViewModel != null) {
                // Skip past the header: position 1 is row 0.
                holder.bindData(list.get(position - 1), false);
            } else {
                if (position == 0) {
                    holder.bindData(list.get(position), true);
                } else {
                    holder.bindData(list.get(position), false);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hotEmoticonViewModel != null) {
            return 0;
        }
        return 1;
    }
}
