/*
 * Supplies the cells of an image-picking grid, where each stored string is a local file path shown
 * as a thumbnail with a delete icon. While fewer than six paths are held, one extra trailing cell
 * shows the upload picture instead. A tap on a delete icon does not change the list here. It only
 * reports the cell position to the registered OnDelImageCallBack.
 */
package com.zenravia.store.fragment.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;

import java.util.HashMap;

/**
 * 上传图片适配器
 *
 */
public class AddImageAD extends MyAdapter<String> {

    /**
     * Holds the first view built for each position and returns it on later calls. Because of this,
     * getView ignores the recycled view the list passes in.
     */
    private HashMap<Integer, View> viewMap = new HashMap<>();

    public AddImageAD(Context mContext) {
        super(mContext);
    }

    /**
     * Adds one cell for the upload button while there are fewer than six paths. For example, 3
     * paths give 4 cells, and 6 paths give 6 cells with no upload cell.
     */
    @Override
    public int getCount() {
        if (super.getCount() < 6) {
            return super.getCount() + 1;
        } else {
            return super.getCount();
        }
    }

    @Override
    public View getView(final int position, View mView, ViewGroup mViewGroup) {
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            mView = viewMap.get(position);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.ad_add_image, null);
            viewMap.put(position, mView);
        }
        ImageView iv_ad_usr_images = ViewHolder.get(mView, R.id.iv_ad_add_image);
        ImageView iv_ad_del_this_image = ViewHolder.get(mView, R.id.iv_ad_del_this_image);
        GlobalTools mGlobalTools = GlobalTools.getInstance();
        int phoneWidth = mGlobalTools.getPhoneWidth(mContext);
        // Thumbnails are square at a quarter of the screen width, so a 1080 px wide screen gives
        // 270 x 270.
        int newWidth = phoneWidth / 4;
        ViewGroup.LayoutParams layoutParams = iv_ad_usr_images.getLayoutParams();
        layoutParams.height = newWidth;
        layoutParams.width = newWidth;
        iv_ad_usr_images.setLayoutParams(layoutParams);
        // The last cell is the upload button only when the list holds fewer than six paths. With 3
        // paths, position 3 matches; with 6 paths, no cell does.
        if (position == getCount() - 1 && super.getCount() != 6) {
            iv_ad_usr_images.setImageResource(R.drawable.zj_me_btn_uploadpic);
            iv_ad_del_this_image.setVisibility(View.GONE);
        } else {
            iv_ad_del_this_image.setVisibility(View.VISIBLE);
            // Paths are loaded as file URIs, and a failed load shows the placeholder drawable.
            Glide.with(mContext).load("file://" + getItem(position)).error(R.drawable.pic_accupy_brand).into(iv_ad_usr_images);
            // The listener is set again on every call, so a reused view reports the position it
            // shows now.
            iv_ad_del_this_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelImageCallBack != null) {
                        onDelImageCallBack.onDelThisImage(position);
                    }
                }
            });
        }
        iv_ad_usr_images.setVisibility(position == 6 ? View.GONE : View.VISIBLE);
        return mView;
    }

    /**
     * Stays null until set, and delete taps are ignored while it is null.
     */
    public OnDelImageCallBack onDelImageCallBack;

    public void setOnDelImageCallBack(OnDelImageCallBack onDelImageCallBack) {
        this.onDelImageCallBack = onDelImageCallBack;
    }

    /**
     * 删除图片回调
     */
    public interface OnDelImageCallBack {
        public void onDelThisImage(int position);
    }
}
