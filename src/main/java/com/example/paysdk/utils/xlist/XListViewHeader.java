/*
 * Pull-to-refresh header view: a LinearLayout wrapping one inflated container whose height starts
 * at zero and is set by the caller through setVisibleHeight. setState switches the arrow, progress
 * bar and hint text among the normal, ready and refreshing looks, and ignores a repeat of the
 * current state. The child views are looked up by resource name through SDKInflaterUtils in
 * initView, which both constructors run before any other method can be used.
 */
package com.example.paysdk.utils.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.paysdk.utils.SDKInflaterUtils;

public class XListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) returns early and the views keep
	 * whatever the inflated layout shows.
	 */
	private int mState = STATE_NORMAL;
	
	Context context;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	static final int ROTATION_ANIMATION_DURATION = 2000;

	/**
	 * for list Orientation is vertical,little impact so just list header
	 */
	public XListViewHeader(Context context) {
		super(context);
		initView(context, null);
	}
	
	/**
	 * for list Orientation is vertical,little impact so just list header
	 */
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		//下拉详细效果，统一在当前文件去实现
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		//将下拉刷新布局加载到listView中来
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(SDKInflaterUtils.getLayout(context, "xlistview_lz_header"), null);
		// Added at height 0, so the header is hidden until setVisibleHeight grows it; must
		// precede the findViewById calls below, which search children.
		addView(mContainer, lp);
		// Bottom gravity keeps the container's content against the header's bottom edge while its
		// height changes.
		setGravity(Gravity.BOTTOM);
	
		//箭头
		mArrowImageView = findViewById(SDKInflaterUtils.getControl(context, "xlistview_header_arrow"));
		//setting text
		mHintTextView = findViewById(SDKInflaterUtils.getControl(context, "xlistview_header_hint_textview"));
		//加载状态条
		mProgressBar = findViewById(SDKInflaterUtils.getControl(context, "xlistview_header_progressbar"));
	}
	
	public void setState(int state) {
		if (state == mState) return ;
		
		switch(state){
		case STATE_NORMAL:
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setImageResource(SDKInflaterUtils.getDrawable(context, "lz_xlistview_down_arrow"));
			mHintTextView.setText("下拉刷新");
		    break;
		case STATE_READY:
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setImageResource(SDKInflaterUtils.getDrawable(context, "lz_xlistview_up_arrow"));
			mHintTextView.setText("松开刷新");
			break;
		case STATE_REFRESHING:	// 显示进度
			// The arrow is only hidden, not reset, so the NORMAL and READY cases each set their
			// own arrow image again when they show it.
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText("正在加载");
			break;
		// Unknown values change no views but are still stored in mState.
		default:
		}
		mState = state;
	}
	
	public void setVisibleHeight(int height) {
		// Negative heights are clamped to 0, which collapses the container fully.
		if (height < 0)
			height = 0;
		// These are the params given in addView during initView, so the cast to
		// LinearLayout.LayoutParams holds.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisibleHeight() {
		// Returns the height from the last layout pass, which can lag behind a value just passed
		// to setVisibleHeight until layout runs again.
		return mContainer.getHeight();
	}

	public void setRefreshTime(String time){
	}
	
}
