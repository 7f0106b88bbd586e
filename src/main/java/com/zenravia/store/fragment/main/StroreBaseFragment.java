/*
 * Supplies a shared frame for the merchant screens: a title bar above a container into which each
 * subclass's own layout is inflated. onCreateView builds both, then calls initData, initView and
 * setOnListener in that order. Subclasses must therefore create anything initView needs inside
 * initData.
 */
package com.zenravia.store.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belriria.yingbao.R;
import com.belriria.yingbao.utils.GlobalTools;
import com.zenravia.store.widget.titlebar.TitleBarLayout;

/**
 * 商家(base)界面
 */
public abstract class StroreBaseFragment extends Fragment {
    protected View view;
    public TitleBarLayout mTitleBarLayout;
    protected FrameLayout fl_baseFragment_bottom;
    RelativeLayout rl_baseFragment_title;
    protected GlobalTools tools;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_store_base, null);
        fl_baseFragment_bottom = (FrameLayout) view.findViewById(R.id.fl_baseFragment_store);
        // Attaching the subclass layout here lets BaseFindView find both the title bar views and
        // the subclass views through the same root view.
        inflater.inflate(setLayoutResID(), fl_baseFragment_bottom, true);

        tools = GlobalTools.getInstance();
        mTitleBarLayout = (TitleBarLayout) view.findViewById(R.id.tlb_flm_base_titlebar);
        initData();
        initView();
        setOnListener();
        return view;
    }

    /**
     * 根据id获取控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T BaseFindView(int id) {
        // The cast is unchecked, so asking for the wrong view type only fails where the result is
        // used.
        return (T) view.findViewById(id);
    }


    protected abstract int setLayoutResID();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setOnListener();

    protected void hideFlmTitleBarLayout(){
        mTitleBarLayout.setVisibility(View.GONE);
    }
}
