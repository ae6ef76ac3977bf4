/*
 * Settings screen that shows whether an ID card is verified and a phone is bound, and opens the
 * bind-phone, bind-ID-card and change-password screens. The starting state comes from intent
 * extras, where 1 means not bound or not verified and is the default when an extra is missing.
 * onResume then refreshes the labels from the PersonalCenterModel singleton, which is how results
 * from the child screens show up after returning.
 */
package com.example.paysdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

public class LZSettingActivity extends LZBaseActivity {
    private Context mContext = this;
    private TextView mTvIdCard;
    private TextView mTvPhone;
    private int bind_phone_state;
    private int bind_card_state;
    private String bind_phone;
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_setting"));

        bind_phone_state = getIntent().getIntExtra("bind_phone_state", 1);
        bind_card_state = getIntent().getIntExtra("bind_card_state", 1);
        bind_phone = getIntent().getStringExtra("bind_phone");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows "unverified" only when the model holds no ID card number and the intent state was
        // 1; bind_card_state itself is never changed here, so the extra passed to
        // LZBindIdCardActivity stays as received.
        if (StringUtils.isEmpty(PersonalCenterModel.getInstance().getIdcard()) && bind_card_state == 1) {
            mTvIdCard.setText("未认证");
        } else {
            mTvIdCard.setText("已认证");
        }

        String bindPhone = PersonalCenterModel.getInstance().getBindPhone();
        if (!StringUtils.isEmpty(bindPhone)) {
            mTvPhone.setText(bindPhone);
            // Setting the state to 2 makes the bind-phone row show a toast instead of opening
            // LZBindPhoneActivity again. The change-password row's visibility is only decided in
            // initView, so this does not update it.
            bind_phone_state = 2;
        }
    }

    private void initView() {
        TextView tvTitle;
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(getId("tv_lz_header_title"));
        tvTitle.setText("设置");

        mTvIdCard = findViewById(getId("tv_lz_bind_idcard_state"));
        if (bind_card_state == 1) {
            mTvIdCard.setText("未认证");
        } else {
            mTvIdCard.setText("已认证");
        }

        mTvPhone = findViewById(getId("tv_lz_bind_phone_state"));
        if (bind_phone_state == 1) {
            mTvPhone.setText("未绑定");
        } else {
            // Any state other than 1 counts as bound and shows the bind_phone extra, which may be
            // null if the extra was not sent.
            mTvPhone.setText(bind_phone);
        }
        findViewById(getId("rl_lz_bind_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bind_phone_state == 1) {
                    startActivity(new Intent(LZSettingActivity.this, LZBindPhoneActivity.class));
                } else {
                    ToastUtil.show(mContext, "已绑定手机号");
                }
            }
        });

        findViewById(getId("rl_lz_bind_card")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LZSettingActivity.this, LZBindIdCardActivity.class);
                if (bind_card_state == 1) {
                    intent.putExtra("bind_card_state", 1);
                } else {
                    intent.putExtra("bind_card_state", 2);
                }
                startActivity(intent);
            }
        });

        RelativeLayout rlLzChangePwd = findViewById(getId("rl_lz_change_pwd"));

        // Changing the password is only offered when a phone is already bound at creation time.
        if (bind_phone_state == 1) {
            rlLzChangePwd.setVisibility(View.GONE);
        } else {
            rlLzChangePwd.setVisibility(View.VISIBLE);
        }

        rlLzChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LZSettingActivity.this, LZChangePwdActivity.class));
            }
        });

    }
}
