/*
 * A ListView that adds a pull-down header and a pull-up footer, both inflated from the same layout
 * and hidden by negative padding. onScroll keeps the first visible index, the index past the last
 * visible row and the total count. onTouchEvent uses these to decide whether a drag at the top
 * reveals the header or a drag at the bottom reveals the footer, dividing finger travel by 2.5.
 * Each edge has its own three-state machine, and releasing past the view height calls
 * downPullRefresh or upPullRefresh on RefreshInfac. hideHeaderView and hideFootView reset each
 * edge. isTOUP turns off both gestures; nopull turns off only the footer.
 */
package com.belriria.yingbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.interfaces.RefreshInfac;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener{

	private View headerView;
	/**
	 * Serves both as the hidden offset (top padding of -height) and as the drag distance needed to
	 * reach the release state.
	 */
	private int headerViewHeight;
	private int downY;
	private int upY;

	private int firstItem;
	/**
	 * Index one past the last visible row; it equals AllItem only when the list is scrolled to the
	 * bottom.
	 */
	private int lastitem;
	private int AllItem;
	private  int shangcimove;
	private TextView dangqianTextView;
	private TextView footdangqianTextView;
	private ProgressBar shuaxinBar;
	private ProgressBar footshuaxinBar;
	private View footView;
	private int footViewHeight;
	private Boolean isTOUP=true;

	/**
	 * Header states compared by value: 0 is below the threshold, 1 is past it, and 2 is
	 * refreshing.
	 */
	private int DOWN_PULL_REFRESH = 0;
	private int RELEASE_REFRESH = 1;
	private int REFRESHING = 2;
	private int currentState = DOWN_PULL_REFRESH;

	/**
	 * Footer states, kept separate so each edge can be in its own state.
	 */
	private int DOWN_PULL_REFRESH1 = 0;
	private int RELEASE_REFRESH1= 1;
	private int REFRESHING1 = 2;
	private int currentState1 = DOWN_PULL_REFRESH1;

	/**
	 * Finger travel is divided by this, so a 250px drag reveals 100px.
	 */
	private static final float RATIO = 2.5f;
	private RefreshInfac mRefreshInfac;
	private int upX;
	private int downX;

	private Boolean nopull=false;

	public PullToRefreshListView(Context context) {
		super(context);
		initHeaderView();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initHeaderView();
	}


	public Boolean getIsTOUP() {
		return isTOUP;
	}

	public void setIsTOUP(Boolean isTOUP) {
		this.isTOUP = isTOUP;
	}

	public int getLastitem() {
		return lastitem;
	}

	public void setLastitem(int  lastitem) {
		this.lastitem=lastitem;
	}

	//通过接口回调
	public void setmRefreshInfac(RefreshInfac mRefreshInfac) {
		this.mRefreshInfac = mRefreshInfac;
	}

	public void setNopull(Boolean s) {
		this.nopull=s;

	}

	/**
	 * measure(0,0) gives a height before layout, so padding of minus that height hides the header
	 * above the rows and the footer below them. Registering this class as scroll listener keeps
	 * firstItem and lastitem current; replacing the listener elsewhere would stop that.
	 */
	private void initHeaderView() {
		headerView = View.inflate(getContext(), R.layout.header_newslistview, null);
		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();		
		dangqianTextView = (TextView) headerView.findViewById(R.id.tv_listviewheader_dangqian);
		shuaxinBar = (ProgressBar) headerView.findViewById(R.id.pr_new_listviewheader_shuxin);
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		this.setOnScrollListener(this);
		this.addHeaderView(headerView);


		footView = View.inflate(getContext(), R.layout.header_newslistview, null);
		footView.measure(0, 0);
		footViewHeight = footView.getMeasuredHeight();
		footdangqianTextView= (TextView) footView.findViewById(R.id.tv_listviewheader_dangqian);
		footshuaxinBar = (ProgressBar) footView.findViewById(R.id.pr_new_listviewheader_shuxin);
		footView.setPadding(0, 0, 0, -footViewHeight);
		this.addFooterView(footView);
	}

	public void hideHeaderView(){
		currentState = DOWN_PULL_REFRESH;
		dangqianTextView.setText("下拉刷新");
		dangqianTextView.setVisibility(View.VISIBLE);
		shuaxinBar.setVisibility(View.GONE);
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		// Scrolls back to the header row so the list starts at the top.
		this.setSelection(0);
	}
	public void hideFootView(){
		currentState1 = DOWN_PULL_REFRESH1;
		footdangqianTextView.setText("上拉加载更多");
		footdangqianTextView.setVisibility(View.VISIBLE);
		footshuaxinBar.setVisibility(View.GONE);
		footView.setPadding(0, 0, 0, -footViewHeight);
		// Selects lastitem so the bottom rows stay in view after the footer collapses.
		this.setSelection(lastitem);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItem=firstVisibleItem;
		// For example, first 10 and visible 5 give 15.
		this.lastitem=(firstVisibleItem+visibleItemCount);
		AllItem=totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int movedY1;

		if(isTOUP){
			if(firstItem==0){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) ev.getRawY();//顶部头部位移Y			
				 downX = (int) ev.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				// REFRESHING matches neither branch, so the header stays open until hideHeaderView
				// runs.
				if(currentState==DOWN_PULL_REFRESH){
					hideHeaderView();
				}else if(currentState==RELEASE_REFRESH){
					// With no callback, a release leaves the state at RELEASE_REFRESH and the
					// header open.
					if(mRefreshInfac!=null){
					dangqianTextView.setVisibility(View.GONE);
					shuaxinBar.setVisibility(View.VISIBLE);
					currentState = REFRESHING;
					mRefreshInfac.downPullRefresh();
					}	
				}
				downY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY2 =(int) ev.getRawY();
				// With height 100, downY 200 and raw Y 400, 200/2.5 gives 80, so the top padding
				// is -20; at 500 it gives 120, which sets RELEASE_REFRESH and padding 0.
				int yidongY2 = (int) ((moveY2 -downY)/RATIO);
				if(yidongY2>=headerViewHeight){
					dangqianTextView.setText("松开刷新");
					 currentState = RELEASE_REFRESH;
				}else if(yidongY2<headerViewHeight){
					dangqianTextView.setText("下拉刷新");
					currentState = DOWN_PULL_REFRESH;
				}
								
				if(yidongY2<=headerViewHeight&&yidongY2>0){
					headerView.setPadding(0, -(headerViewHeight-yidongY2), 0, 0);
				}else if(yidongY2>headerViewHeight){
					headerView.setPadding(0, 0, 0, 0);
				}		
				
				break;
			default:
				break;
			}
			}else{
				// Away from the top, any leftover header padding is collapsed.
				if(headerView.getPaddingTop()!=-headerViewHeight){
					hideHeaderView();
				}
			}

			// This runs after the header block, so on a list short enough to show every row both
			// blocks can react to the same event.
			if(lastitem==AllItem&&!nopull){
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					upY = (int) ev.getRawY();//底部尾部位移Y
					upX=(int) ev.getX();
					break;
				case MotionEvent.ACTION_UP:
					if(currentState1==DOWN_PULL_REFRESH1){
						hideFootView();
					}else if(currentState1==RELEASE_REFRESH1){
						if(mRefreshInfac!=null){
						footdangqianTextView.setVisibility(View.GONE);
						footshuaxinBar.setVisibility(View.VISIBLE);
						currentState1 = REFRESHING1;
						mRefreshInfac.upPullRefresh();
						}	
					}
					upY = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					movedY1 =(int) ev.getRawY();
					// An upward drag makes this negative. With height 100, upY 800 and raw Y 600,
					// it gives -80, so the bottom padding is -(100-80) = -20.
					int yidongY = (int) ((movedY1 -upY)/2.5f);
					if(-yidongY>=footViewHeight){
						footdangqianTextView.setText("松开加载更多");
						currentState1 = RELEASE_REFRESH1;
					}else if(-yidongY<footViewHeight){
						footdangqianTextView.setText("上拉加载更多");
						currentState1 = DOWN_PULL_REFRESH1;
					}
					
					
					if(-yidongY<=footViewHeight&&-yidongY>0){
						footView.setPadding(0, 0, 0,-(footViewHeight+yidongY));
					}else if(-yidongY>footViewHeight){
						footView.setPadding(0, 0, 0, 0);
					}		
					break;
				default:
					break;
				}
			}
		}
		return super.onTouchEvent(ev);
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Passing ACTION_DOWN here records downY and upY even when a child row goes on to take the
		// gesture; the intercept result itself is left unchanged.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			onTouchEvent(ev);
			return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	 /**
	  * Delegates unchanged; all pull handling is in onTouchEvent and onInterceptTouchEvent.
	  */
	 @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        return super.dispatchTouchEvent(ev);
	    }

}
