/*
 * Shows the search entry screen: a search box, fixed hot-search tags, and history tags read from a
 * SharedPreferences file named "sava". A keyboard search, a tap on a hot tag and a tap on a
 * history tag all end in startSeekResultActivity, which opens SeekResultActivity with the term
 * under "seek_content". Typed searches are also put at the front of the comma-joined "seek_data"
 * string by save. onResume re-reads that string and rebuilds the history tags through setHistory,
 * so a term saved before leaving appears when the user comes back. The delete icon clears the
 * preferences file and hides the history.
 */
package com.zenravia.store.fragment.home.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belriria.yingbao.R;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.fragment.home.adapter.SeekTagAdapter;
import com.zenravia.store.widget.flowtag.FlowTagLayout;
import com.zenravia.store.widget.flowtag.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：搜索页面
 */
public class SeekActivity extends StoreBaseActivity implements View.OnClickListener{

    private LinearLayout include_seek_title_bar;//搜索条布局
    private ImageView iv_inluce_search_back;//搜索条黄色小箭
    private ImageView iv_seek_del_his;//删除历史记录
    private EditText etSearch;//搜索框
    private FlowTagLayout historyFTL;//历史记录容器
    private FlowTagLayout hotFTL;//热门搜索容器
    private SeekTagAdapter hotAD;//热门搜索适配器
    /**
     * Fixed hot-search terms; initData fills this list and initView hands it to hotAD.
     */
    private List<String> listData;//热点数据
    /**
     * hisContent and hotContent hold the text of the last tapped tag in each group; each is read
     * right after it is set.
     */
    private String hisContent;//历史标签
    /**
     * Opened in initView; key "seek_data" holds the history as one comma-joined string, newest
     * first.
     */
    private SharedPreferences spInstance;//数据文件
    private String hotContent;//热门标签

    @Override
    protected int setLayoutResID() { return R.layout.activity_home_seek;}

    /**
     * initView passes hotAD and listData to the hot tag layout, so both must exist before initView
     * runs.
     */
    @Override
    protected void initData() {
        hotAD = new SeekTagAdapter<>(base);
        listData = new ArrayList<>();
        //test messages
        listData.add("beats studio");
        listData.add("kindie paperwhile");
        listData.add("魔鬼");
        listData.add("蓝牙耳机");
    }

    @Override
    protected void initView() {
        //获取保存文件
        spInstance = tools.getSpInstance(base,"sava");
        //获取搜索头
        include_seek_title_bar = (LinearLayout) BaseFindView(R.id.include_seek_title_bar);
        //黄色搜索小箭
        iv_inluce_search_back = (ImageView) include_seek_title_bar.findViewById(R.id.iv_inluce_search_back);

        //设置点击返回
        iv_inluce_search_back.setOnClickListener(this);
        //影藏原标题栏
        hideTitleBar();
        //删除历史记录
        iv_seek_del_his = (ImageView) BaseFindView(R.id.iv_seek_del_his);
        iv_seek_del_his.setOnClickListener(this);//设置点击删除
        //历史搜索容器
        historyFTL = (FlowTagLayout) BaseFindView(R.id.ftl_history);
        hotFTL = (FlowTagLayout) BaseFindView(R.id.ftl_hot_seek);
        hotFTL.setAdapter(hotAD);
        hotFTL.setTagCheckedMode(1);
        hotAD.onlyAddAll(listData);
        hotFTL.clearAllOption();
        //黄色头部中间的搜索框
        etSearch = (EditText) include_seek_title_bar.findViewById(R.id.et_inluce_search);
        hotFTL.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if(selectedList!=null && selectedList.size()>0){
                    // If several indices are reported, each one overwrites hotContent, so only the
                    // last tag's text is searched.
                    for (int index : selectedList) {
                        hotContent = parent.getAdapter().getItem(index).toString();
                    }
                    startSeekResultActivity(hotContent);
                }
            }
        });
    }

    /**
     * 设置点击历史记录的跳转
     */
    private void setJt() {
        //设置搜索历史使能单选
        historyFTL.setTagCheckedMode(1);
        // The listener reads through parent.getAdapter(), so it always uses the adapter that
        // setHistory most recently attached.
        historyFTL.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if(selectedList!=null && selectedList.size()>0){
                    for (int index : selectedList) {
                        hisContent = parent.getAdapter().getItem(index).toString();
                    }
                    startSeekResultActivity(hisContent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_seek_del_his:
                cleanSave();
                break;
            case R.id.iv_inluce_search_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取保存的数据
        String oldText = spInstance.getString("seek_data","");
        System.out.println("==============spInstance："+oldText);
        setHistory(oldText);
    }
    /**
     * 处理搜索历史记录
     * @param oldText
     */
    private void setHistory(String oldText) {
        // Missing or empty history hides the history layout.
        if(!TextUtils.isEmpty(oldText)){
            List<String> historyList = new ArrayList<>();
            historyFTL.setVisibility(View.VISIBLE);
            // Example: saving "c" over "b,a" gives "c,b,a", which becomes the tags c, b and a. A
            // first save over empty history stores "c,"; String.split drops the trailing empty
            // piece, so one tag results. A term containing a comma becomes two tags.
            String[] data = oldText.split(",");
            for (int i=0;i<data.length;i++){
                //控制显示的历史条数
                if(i<=10){
                    historyList.add(data[i]);
                }
                System.out.println("=============数组:"+data[i]);
            }
            System.out.println("=============   \thistoryList.size:"+historyList.size());

            //适配搜索历史记录
            SeekTagAdapter historyAD = new SeekTagAdapter<>(base);
            historyFTL.setAdapter(historyAD);
            historyAD.onlyAddAll(historyList);
            //实现点击跳转
            setJt();
            historyFTL.clearAllOption();
        }else{
            historyFTL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setOnListener() {
        etSeek();
    }

    /**
     *
     * 搜索框
     */
    private void etSeek() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean isSearch = false;
                // Only the search action is handled; for any other action the method returns
                // false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 点击搜索键时隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext()
                            .getSystemService(SeekActivity.this.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    //获取输入内容，进行搜索和保存
                    String string = etSearch.getText().toString();
                    // Only typed text is saved to history; searches started from hot or history
                    // tags are not saved.
                    if(!TextUtils.isEmpty(string)){
                        //进入搜索结果页面
                        startSeekResultActivity(string);
                        //保存
                        save(string);
                    }else{
                        Toast.makeText(base, "先输入点什么吧~", Toast.LENGTH_SHORT).show();
                    }
                    // The search action is consumed even when the box is empty and only the toast
                    // appears.
                    isSearch = true;
                }
                return isSearch;
            }
        });
    }

    /**
     * 进入搜索结果页面
     * @param string
     */
    private void startSeekResultActivity(String string) {
        //进入搜索结果页面
        Bundle b = new Bundle();
        // SeekResultActivity reads this key in its initData.
        b.putString("seek_content", string);
        tools.startIntentActivity(base, SeekResultActivity.class,b);
    }

    /**
     * 搜索结果本地保存到文本
     * @param string
     */
    private void save(String string) {
        //进入数据文件，获取保存内容，进行添加保存
        String oldText = spInstance.getString("seek_data","");
        SharedPreferences.Editor edit;
        if(!TextUtils.isEmpty(string)){
            // The new term goes in front and repeats are not removed, so the same term can appear
            // more than once.
            string= string+","+oldText;
            edit = spInstance.edit();
            edit.putString("seek_data", string);
            edit.commit();
        }else{
            edit = spInstance.edit();
            edit.putString("seek_data", string);
            edit.commit();
        }
        System.out.println("==============edit："+string);
    }

    /**
     * 清除本地保存
     */
    private void cleanSave() {
        SharedPreferences.Editor edit = spInstance.edit();
        // clear() removes every key in the "sava" file, not just seek_data; commit writes it
        // synchronously.
        edit.clear().commit();
        // The tags remain in the adapter; the next onResume finds no history and keeps the layout
        // hidden.
        historyFTL.setVisibility(View.GONE);
    }

}
