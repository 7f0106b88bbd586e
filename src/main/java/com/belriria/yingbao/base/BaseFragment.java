/*
 * Abstract base fragment that builds its root view once through initRoot and keeps it, so later
 * onCreateView calls only detach the cached root from its old parent and return it. Each call also
 * fetches MainActivity from AppCore, and sizing helpers scale the screen size kept in
 * FdApplication.
 */
package com.belriria.yingbao.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {

	protected View root;
	public AppResponse appApiResponse;
	public MainActivity mainActivity;

	public TextView textView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Looked up again on every call; the cast expects AppCore to return a MainActivity or
		// null.
		mainActivity = (MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class);
		if (this.root != null) {
			// 缓存的rootView需要判断是否已经被加过parent，
			// 如果有parent需要从parent删除，
			// 要不然会发生这个rootview已经有parent的错误。
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		} else {
			// initRoot, the title lookup and view injection run only the first time; textView
			// stays null if the layout has no app_title_context.
			this.root = this.initRoot(inflater, container, savedInstanceState);
			textView=(TextView)root.findViewById(R.id.app_title_context);
			x.view().inject(this, this.root);
		}
		return this.root;
	}

	// Fragment的初使化方法
	public abstract View initRoot(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public void setTitle(String string) {

	}

	// ////////////////////////////////////工具方法///////////////////////////////////////////

	protected void apiMessage(int what) {

	}

	public int getW( double scale){
		  // Same truncating scale as the activity version: phoneW 720 and scale 0.25 give 180.
		  return (int) (FdApplication.phoneW * scale);
	}
	public int getH( double scale){
		  return (int) (FdApplication.phoneH * scale);
	}
}
