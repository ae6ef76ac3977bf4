/*
 * COMPILE PLACEHOLDER, not a working part. LZApiFactory reaches the issue-4/5 screens (through
 * SDKFloatService and LZPayModel), and they need this type. pay-screens writes the real one; the
 * whole placeholders/ directory goes when its branch is merged.
 */
package com.example.paysdk.utils.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setXListViewListener(IXListViewListener listener) {
    }

    public void pullRefreshing() {
    }

    public void stopRefresh() {
    }

    public void stopLoadMore() {
    }
}
