/*
 * Each page is a Fragment whose only view is an ImageView made in code. The image address travels
 * in the fragment arguments, and Glide loads it into that view. A tap closes the whole hosting
 * activity, not just this page.
 */
package com.zenravia.store.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belriria.yingbao.R;
import com.bumptech.glide.Glide;

/** 大图浏览的一页：黑底居中显示一张网络图片，点一下关闭浏览 */
public class PhotoViewFM extends Fragment {

	/**
	 * Create pages only through this factory. onCreateView reads the address from the arguments
	 * set here, and the platform restores those arguments when it rebuilds the fragment.
	 */
	public static PhotoViewFM getInstance(String url) {
		PhotoViewFM fm = new PhotoViewFM();
		Bundle args = new Bundle();
		args.putString("url", url);
		fm.setArguments(args);
		return fm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ImageView iv_photo = new ImageView(getActivity());
		iv_photo.setBackgroundColor(Color.BLACK);
		iv_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Glide.with(this) ties the request to this fragment's lifecycle. If loading fails, the
		// placeholder resource is shown instead.
		Glide.with(this).load(getArguments().getString("url")).error(R.drawable.pic_accupy_brand).into(iv_photo);
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		return iv_photo;
	}
}
