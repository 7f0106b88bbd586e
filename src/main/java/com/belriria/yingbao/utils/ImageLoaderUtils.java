/*
 * Singleton that loads remote images into an ImageView with Glide. Both methods set the default
 * resource directly when the url is null or empty; otherwise that resource serves as both
 * placeholder and error image.
 */
package com.belriria.yingbao.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide），加载中和失败时显示默认图
 */
public class ImageLoaderUtils {

	private static ImageLoaderUtils instance;

	public static ImageLoaderUtils getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtils();
		}
		return instance;
	}

	/** 商品、店铺图片：裁剪铺满 */
	public void display(ImageView imageView, String url, int defaultResId) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);
			return;
		}
		// centerCrop scales the image to fill the view and cuts off what overflows.
		Glide.with(imageView.getContext()).load(url).placeholder(defaultResId)
				.error(defaultResId).centerCrop().into(imageView);
	}

	/** 头像、图标：不做渐显动画（圆形头像控件不支持渐显） */
	public void display2(ImageView imageView, String url, int defaultResId) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);
			return;
		}
		// dontAnimate turns off Glide's crossfade; no crop is requested, so the view's own scale
		// type decides the fit.
		Glide.with(imageView.getContext()).load(url).placeholder(defaultResId)
				.error(defaultResId).dontAnimate().into(imageView);
	}
}
