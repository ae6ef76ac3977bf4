/*
 * Inflates its layout by resource name and keeps the content view, the progress bar and the hint.
 * setState changes the hint text and shows the progress bar only while loading. The list's pull is
 * stored as the content view's bottom margin and read back by getBottomMargin. hide and show set
 * the content height to 0 or wrap_content and leave the margin unchanged.
 */
package com.example.paysdk.utils.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.paysdk.utils.SDKInflaterUtils;

/**
 * Load-more footer with three states; its bottom margin grows while the list is pulled up.
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View moreView = LayoutInflater.from(context).inflate(SDKInflaterUtils.getLayout(context, "xlistview_lz_footer"), null);
		addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = findViewById(SDKInflaterUtils.getControl(context, "xlistview_footer_content"));
		mProgressBar = findViewById(SDKInflaterUtils.getControl(context, "xlistview_footer_progressbar"));
		mHintView = findViewById(SDKInflaterUtils.getControl(context, "xlistview_footer_hint_textview"));
	}

	/**
	 * Any state other than STATE_LOADING hides the progress bar; READY and NORMAL differ only in
	 * the hint text.
	 */
	public void setState(int state) {
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText("正在加载");
		} else {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	public void setBottomMargin(int height) {
		// Negative values are ignored, so with a margin of 10 and a move of -20 the margin stays
		// at 10 instead of becoming -10.
		if (height < 0) return;
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/**
	 * Load-more off: the footer takes no room.
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
