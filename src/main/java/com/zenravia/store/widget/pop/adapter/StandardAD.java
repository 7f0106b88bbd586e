/*
 * Builds each row of a specification list: a title and a single-choice strip of text tags from a
 * StandardBean. Picking a tag writes its text back into the bean, and each later bind re-clicks
 * the matching tag so the earlier choice survives row recycling.
 */
package com.zenravia.store.widget.pop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.fragment.home.adapter.SeekTagAdapter;
import com.zenravia.store.widget.flowtag.FlowTagLayout;
import com.zenravia.store.widget.flowtag.OnTagSelectListener;

import java.util.List;

public class StandardAD extends MyAdapter<StandardBean> {

    /**
     * Shared by all rows; it only carries the latest pick long enough to copy it into that row's
     * bean.
     */
    private String tagContent;

    public StandardAD(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.ad_standard, null);
        }

        final StandardBean item = getItem(position);
        TextView tv = ViewHolder.get(view, R.id.tv_standard_name);
        FlowTagLayout ftl = ViewHolder.get(view, R.id.ftl_goods_details_standard_list);
        // A fresh tag adapter and listener are made on every bind, so a recycled row's listener
        // always writes into the bean at the current position.
        final SeekTagAdapter<String> mTagAdapter = new SeekTagAdapter<>(mContext);
        ftl.setAdapter(mTagAdapter);
        // single-choice tag mode
        ftl.setTagCheckedMode(1);
        ftl.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    // With several indices only the last one's text is kept.
                    for (int index : selectedList) {
                        tagContent = parent.getAdapter().getItem(index).toString();
                    }
                    System.out.println("-------tagContent:" + tagContent);
                    item.setTagContent(tagContent);
                }
            }
        });
        tv.setText(item.getTitle());
        mTagAdapter.onlyAddAll(item.getContent());
        ftl.clearAllOption();
        // The bean's stored choice is picked again when the row is bound again.
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            // equals on the option text means a bean with no stored choice (null) matches nothing,
            // so no tag is clicked.
            if (mTagAdapter.getItem(i).equals(item.getTagContent())) ftl.getChildAt(i).performClick();
        }


        return view;
    }
}
