/*
 * Shows a paged, pull-to-refresh list of gift packages. Each resume and each pull-down empties
 * packList and asks GamePacksListProcess for page 1. Load-more asks for the next page. Every
 * request reports to mHandler, which stops the list's refresh and load-more indicators, appends
 * the returned items to packList and passes the whole list to the adapter. Because items are
 * appended rather than replaced, each fetch of page 1 must clear the list first, or the same
 * packages would show twice.
 */
package com.example.paysdk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.paysdk.bean.entity.GiftInfoEntity;
import com.example.paysdk.http.process.GamePacksListProcess;
import com.example.paysdk.ui.adapter.LZGiftAdapter;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.ToastUtil;
import com.example.paysdk.utils.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包中心activity
 *
 */

public class LZGiftActivity extends LZBaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "LZGiftActivity";
    private XListView xListView;
    private GamePacksListProcess gamePacksListProcess;
    private LZGiftAdapter mPacksAdapter;
    /**
     * Holds every page loaded since the last reset. The same list is handed to the adapter after
     * each append.
     */
    private List<GiftInfoEntity.DataBean> packList;
    /**
     * The number of the last page asked for, sent to the server as a string.
     */
    private int page = 1;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_gift"));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume empties the list and fetches page 1 again, so returning to this screen shows
        // a fresh first page instead of appending a duplicate; load-more then goes on from page 1.
        page = 1;
        if (null!=packList&&packList.size()>0)
            packList.clear();
        initData();
    }



    private void initView() {
        // Set here because the handler's toasts use it, and initView runs in onCreate before any
        // request is posted.
        mContext=this;
        // Created in onCreate, before onResume or any list callback reads it.
        packList=new ArrayList<>();
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(getId("tv_lz_header_title"))).setText("礼包中心");
        xListView = findViewById(SDKInflaterUtils.getControl(this,"lv_lz_gift"));
        mPacksAdapter = new LZGiftAdapter(LZGiftActivity.this);
        xListView.setAdapter(mPacksAdapter);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        // This activity receives the list's onRefresh and onLoadMore callbacks.
        xListView.setXListViewListener(this);
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
    }

    private void initData() {
        // The page sent is always the literal "1", not the page field. This matches because
        // onResume sets page to 1 just before calling.
        GamePacksListProcess gamePacksListProcess = new GamePacksListProcess(mHandler);

        gamePacksListProcess.setPage("1");
        gamePacksListProcess.post();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Cleared before the request so the reply replaces the list instead of being added after
        // the old items.
        packList.clear();
        GamePacksListProcess gamePacksListProcess = new GamePacksListProcess(mHandler);
        gamePacksListProcess.setPage(page + "");
        gamePacksListProcess.post();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request: after page 1 the first load-more asks for "2" and the
        // next for "3".
        page += 1;
        GamePacksListProcess gamePacksListProcess = new GamePacksListProcess(mHandler);
        gamePacksListProcess.setPage(page + "");
        gamePacksListProcess.post();
    }

    // 礼包
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both indicators are stopped on every reply, whichever gesture started the request.
            if (xListView != null) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }

            switch (msg.what) {
                case 36:
                    GiftInfoEntity packsInfo = (GiftInfoEntity) msg.obj;
                    // A page with no items, or null data, only shows a toast. page is not stepped
                    // back here, so the next load-more asks for the page after it.
                    if (packsInfo.getData() != null && packsInfo.getData().size() > 0) {
                        packList.addAll(packsInfo.getData());
                        // The adapter always gets the whole accumulated list, not just the new
                        // page.
                        mPacksAdapter.setList(packList);
                    } else {
                        ToastUtil.show(mContext,"没有更多的礼包了");
                    }
                    break;

                case 37:
                    page--; // the page that failed is asked for again by the next load-more
                    LogUtils.w(TAG, "error:" + msg.obj);
                    Toast.makeText(mContext, "没有其它礼包了",Toast.LENGTH_LONG).show();
                    break;
                // Only shows the server's text. The page number and the list stay unchanged.
                case 64:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
}
