/*
 * Shows the logged-in user's name, wallet balance and avatar, and links to recharge, settings,
 * gifts, platform coins and about pages. initView wires the links and posts one user-info request
 * whose reply arrives on mHandler. A non-null reply is stored in info and drawn by handleUserInfo.
 * The settings link reads that stored reply, so it does nothing until the request has succeeded.
 */
package com.example.paysdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.entity.UserInfoEntity;
import com.example.paysdk.http.process.UserInfoProcess;
import com.example.paysdk.widgets.round.CircleImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 个人中心
 */
public class LZPersonalCenterActivity extends LZBaseActivity {
    private TextView mTvUserName, mTvMoney;
    private CircleImageView mIvIcon;
    /**
     * Stays null until message 37 brings a non-null reply; the settings click checks it.
     */
    private UserInfoEntity info;
    private LinearLayout llRechargePtb;
    private RelativeLayout rlRechargePtb;

    /**
     * Message 37 carries the user info, and messages 38 and 52 carry a text tip shown as a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 37:
                    info = (UserInfoEntity) msg.obj;
                    if (info != null) {
                        handleUserInfo(info);
                    }else {
                        // info stays null here, so the settings entry keeps doing nothing.
                        Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 38:
                case 52: // UserInfoRequest's network error
                    // The tip text is shown as sent, and info is left unchanged.
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
            }
        }
    };
    // 初始化
    private void initView() {
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(getId("btn_lz_recharge")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same recharge page as the recharge button on the platform-coin screen.
                startActivity(new Intent(LZPersonalCenterActivity.this, LZPlatformMoneyRechargeActivity
                        .class));
            }
        });

        findViewById(getId("rl_lz_personal_setting")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户信息尚未加载时不进入设置
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(LZPersonalCenterActivity.this, LZSettingActivity
                        .class);
                // Each value comes from the reply stored at creation. It is not refreshed after
                // changes made in settings until this screen is created again.
                intent.putExtra("bind_phone_state", info.getData().getBinding());
                intent.putExtra("bind_card_state", info.getData().getAuth());
                intent.putExtra("bind_phone", info.getData().getMobile());
                startActivity(intent);
            }
        });

        findViewById(getId("rl_lz_personal_gift")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LZPersonalCenterActivity.this, LZGiftActivity
                        .class));
            }
        });

        findViewById(getId("rl_lz_personal_ptb")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LZPersonalCenterActivity.this, LZPlatformMoneyActivity
                        .class));
            }
        });

        findViewById(getId("rl_lz_about_us")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LZPersonalCenterActivity.this, LZAboutUsActivity
                        .class));
            }
        });

        llRechargePtb = findViewById(getId("ll_lz_recharge_ptb"));
        rlRechargePtb = findViewById(getId("rl_lz_recharge_ptb"));
        // The recharge block and the recharge row are shown or hidden together from the same model
        // flag that controls the pay screen's platform-coin option.
        if (PersonalCenterModel.getInstance().getIsPtb()) {
            llRechargePtb.setVisibility(View.VISIBLE);
            rlRechargePtb.setVisibility(View.VISIBLE);
        } else {
            llRechargePtb.setVisibility(View.GONE);
            rlRechargePtb.setVisibility(View.GONE);
        }
        mTvMoney = findViewById(getId("txt_lz_yue"));
        mTvUserName = findViewById(getId("txt_lz_nike_name"));
        mIvIcon = findViewById(getId("iv_lz_head_img"));

        // The request is posted after the views are looked up, because handleUserInfo writes into
        // mTvUserName, mTvMoney and mIvIcon.
        UserInfoProcess infoProcess = new UserInfoProcess();
        // Sent once per creation; this class has no onResume, so coming back from a child screen
        // does not reload the balance.
        infoProcess.post(mHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_personal_center"));
        initView();
    }

    /**
     * Called only from message 37 with a non-null reply.
     */
    private void handleUserInfo(UserInfoEntity info) {
        mTvUserName.setText(info.getData().getUser_name());
        mTvMoney.setText(info.getData().getWallet());

        /* 设置头像 */
        ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(getDrawable("login_icon_qq")).setFailureDrawableId(getDrawable("login_icon_qq")).build();
        // xUtils loads the image asynchronously and binds it to the view.
        x.image().bind(mIvIcon, info.getData().getHead_img(), imageOptions);
    }
}
