/*
 * Lists the user's platform-coin records page by page in a pull-to-refresh list and shows the
 * wallet balance. initData asks for page 1, onRefresh restarts at page 1 with an emptied list, and
 * onLoadMore asks for the next page. Every reply comes back on mHandler, which ends both spinners,
 * then either updates the balance and appends the records or steps page back on failure. page and
 * dataBeanList are the state shared between the list callbacks and the handler.
 */
package com.example.paysdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.paysdk.bean.entity.PlatformMoneyEntity;
import com.example.paysdk.http.process.GamePacksListProcess;
import com.example.paysdk.http.process.PlatformMoneyListProcess;
import com.example.paysdk.ui.adapter.LZPlatformMoneyAdapter;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.ToastUtil;
import com.example.paysdk.utils.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class LZPlatformMoneyActivity extends LZBaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "LZGiftActivity";
    private TextView mTvMoney;
    private LZPlatformMoneyAdapter mAdapter;
    private Context mContext;
    private GamePacksListProcess gamePacksListProcess;
    private XListView xListView;
    private List<PlatformMoneyEntity.DataBean.ListBean> dataBeanList;
    /**
     * Number of the last page requested; it starts at 1 to match the request in initData.
     */
    private int page = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both spinners are stopped before the reply is examined, so a failure also ends the
            // refresh or load-more animation.
            if (xListView != null) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
            switch (msg.what) {
                case 24:
                    PlatformMoneyEntity entity = (PlatformMoneyEntity) msg.obj;
                    mTvMoney.setText(entity.getData().getWallet());

                    if (entity.getData().getList() != null && entity.getData().getList().size() >
                            0) {
                        // Records are appended, so a refresh relies on onRefresh having cleared
                        // the list first.
                        dataBeanList.addAll(entity.getData().getList());
                        mAdapter.setList(dataBeanList);
                    } else {
                        ToastUtil.show(mContext, "没有更多的数据了");
                    }
                    break;

                // A failed refresh moves page from 1 to 0, so the next load-more asks for page 1
                // again.
                case 25:
                    page--; // the page that failed is asked for again by the next load-more
                    LogUtils.w(TAG, "error:" + msg.obj);
                    Toast.makeText(mContext, "没有更多的数据了", Toast.LENGTH_LONG).show();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_platform_money"));
        // initView must run first. It creates dataBeanList and mAdapter and sets mContext and
        // mTvMoney, which the handler uses when the first reply arrives.
        initView();
        initData();
    }

    private void initView() {
        mContext = this;
        dataBeanList = new ArrayList<>();
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(getId("tv_lz_header_title"))).setText("我的平台币");
        findViewById(getId("btn_lz_pm_recharge")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LZPlatformMoneyActivity.this, LZPlatformMoneyRechargeActivity
                        .class));
            }
        });
        mTvMoney = findViewById(getId("tv_lz_yue"));
        xListView = findViewById(SDKInflaterUtils.getControl(this,
                "lv_lz_platform_money"));
        mAdapter = new LZPlatformMoneyAdapter(this);
        xListView.setAdapter(mAdapter);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
    }

    private void initData() {
        PlatformMoneyListProcess mProcess = new PlatformMoneyListProcess(mHandler);
        mProcess.setPage("1");
        mProcess.post();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // After pages 1 to 3 have loaded, page is 3. A refresh sets it to 1 and empties the list,
        // and the next load-more asks for page 2.
        dataBeanList.clear();
        PlatformMoneyListProcess mProcess = new PlatformMoneyListProcess(mHandler);
        mProcess.setPage(page + "");
        mProcess.post();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request and moved back on failure, not on an empty page.
        // The next load-more therefore asks for the page after the last one that arrived.
        page++;
        PlatformMoneyListProcess mProcess = new PlatformMoneyListProcess(mHandler);
        mProcess.setPage(page + "");
        mProcess.post();
    }
}
