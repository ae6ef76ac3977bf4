/*
 * Shows the real-name verification screen. It builds two pages (entry form and verified), then
 * posts RealNameInfoProcess. A reply of 96 shows page 0 when no ID number is returned; otherwise
 * it copies the ID number and name into PersonalCenterModel and shows page 1. A reply of 97 shows
 * the error text. The pager gets its adapter only when the reply arrives, so it is empty until
 * then.
 */
package com.example.paysdk.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.entity.RealNameInfoEntity;
import com.example.paysdk.http.process.RealNameInfoProcess;
import com.example.paysdk.ui.adapter.LZCertificateVpAdapter;
import com.example.paysdk.ui.fragment.LZCertificateFragment;
import com.example.paysdk.ui.fragment.LZCertificateOKFragment;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;
import com.example.paysdk.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 实名认证
 */
public class LZBindIdCardActivity extends LZBaseFragmentActivity {
    private LZBindIdCardActivity mContext;
    /**
     * The order of this list fixes the page indices: 0 is the entry form and 1 is the verified
     * page. showFragment relies on that order.
     */
    private List<Fragment> frag;
    private LZCertificateOKFragment fragment;
    private NoScrollViewPager mVp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_bind_id_card"));
        mContext = this;
        frag = new ArrayList<>();
        frag.add(new LZCertificateFragment());
        fragment = new LZCertificateOKFragment();
        frag.add(fragment);
        initView();
        initData();
    }

    private void initView() {
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(getId("tv_lz_header_title"))).setText("实名认证");
        mVp = findViewById(SDKInflaterUtils.getControl(this,"lz_certificate_vp"));
    }

    private void initData() {
        RealNameInfoProcess process = new RealNameInfoProcess();
        // Posted after initView, so mVp is already set when the handler calls showFragment.
        process.post(mHandler);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 96:
                    RealNameInfoEntity infoEntity = (RealNameInfoEntity) msg.obj;
                    if (StringUtils.isEmpty(infoEntity.getData().getIdcard())) {
                        //未认证
                        showFragment(0);
                    } else {
                        // 已实名
                        PersonalCenterModel.getInstance().channelAndGame.setIdcard(infoEntity.getData().getIdcard());
                        PersonalCenterModel.getInstance().channelAndGame.setReal_name(infoEntity.getData().getName());
                        showFragment(1);
                    }
                    break;
                case 97:
                    ToastUtil.show(mContext, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new adapter on each call. i must be 0 or 1 to match a page in frag.
     */
    public void showFragment(int i) {
        mVp.setAdapter(new LZCertificateVpAdapter(getSupportFragmentManager(), frag));
        mVp.setCurrentItem(i);
    }
}
