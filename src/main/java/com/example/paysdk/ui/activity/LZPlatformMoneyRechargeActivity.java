/*
 * Lets the user pick a recharge amount and a payment method, then starts a ZFB or WX payment and
 * toasts the outcome. The amount on mTvSum is what gets submitted; the preset radio buttons and
 * the typed field both write into it, and the two checkboxes act as a pair where checking one
 * unchecks the other. The buy button posts a ZFBPayProcess or a WXPayProcess with handler, which
 * later gets either payment parameters or an error text. ZFB parameters go to zfbPay, which runs
 * the Alipay SDK off the UI thread and sends the result back through mHandler. WX parameters go to
 * WxPay, and the outcome comes back through wxPayResultListener.
 */
package com.example.paysdk.ui.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.paysdk.bean.entity.PayResult;
import com.example.paysdk.bean.entity.ZFBParamsEntity;
import com.example.paysdk.bean.pay.WxPay;
import com.example.paysdk.callback.ApiCallback;
import com.example.paysdk.callback.WXCallback;
import com.example.paysdk.http.process.NewSumParamsProcess;
import com.example.paysdk.http.process.WXPayProcess;
import com.example.paysdk.http.process.ZFBPayProcess;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;
import com.example.paysdk.widgets.CustomRadioGroup;

public class LZPlatformMoneyRechargeActivity extends LZBaseActivity {
    private static final String TAG = "LZPlatformMoneyRechargeActivity";
    private Context mContext = this;
    private RadioButton mRb_10;
    private RadioButton mRb_50;
    private RadioButton mRb_100;
    private RadioButton mRb_500;
    private RadioButton mRb_1000;
    private EditText mEdit_sum;
    private TextView mTvSum;

    /**
     * Only written by the radio group listener; the amount actually submitted is read from mTvSum,
     * not from this field.
     */
    private String money = "10";
    private CheckBox mCbZfb;
    private CheckBox mCbWx;
    private LinearLayout llZfb;
    private LinearLayout llWx;
    /**
     * 支付宝+微信
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付宝
                case 72:
                    ZFBParamsEntity body = (ZFBParamsEntity) msg.obj;
                    // 打开支付宝
                    zfbPay(body);
                    break;
                case 73: // 支付宝 获取参数失败
                    ToastUtil.show(mContext, (String) msg.obj);
                    break;
                case 83: // 获取微信参数
                    WxPay wxPay = new WxPay();
                    wxPay.handleWxParamsEntity(msg.obj, LZPlatformMoneyRechargeActivity.this, TAG);
                    break;
                case 84: // 结果
                    ToastUtil.show(mContext, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 处理支付宝结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handlerZfbSDKResult((String) msg.obj);
        }
    };
    /**
     * 微信支付结果回调
     */
    WXCallback wxPayResultListener = new WXCallback() {
        @Override
        public void wxPayResult(String errorcode) {
            // Only "0" posts the statistics request and toasts success; "-2" toasts cancel, and
            // every other code, "-1" included, toasts failure.
            if ("0".equals(errorcode)) {
                // Success posts a NewSumParamsProcess of type 2, but only when
                // StringUtils.canSendStatistics(2) allows it; the ZFB success path does the same.
                if (StringUtils.canSendStatistics(2)) {
                    NewSumParamsProcess paramsProcess = new NewSumParamsProcess();
                    paramsProcess.setType(2);
                    paramsProcess.post();
                }
                ToastUtil.show(mContext, "支付成功");
            } else if ("-1".equals(errorcode)) {
                ToastUtil.show(mContext, "支付失败");
            } else if ("-2".equals(errorcode)) {
                ToastUtil.show(mContext, "支付取消");
            } else {
                ToastUtil.show(mContext, "支付失败");
            }
        }
    };
    /**
     * 选择
     */
    CustomRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new CustomRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
            // An id that matches no preset leaves money at its last value, and that value is still
            // written back into mTvSum below.
            if (checkedId == getId("rb_lz_pay_ten")) {
                money = "10";
            } else if (checkedId == mRb_50.getId()) {
                money = "50";
            } else if (checkedId == mRb_100.getId()) {
                money = "100";
            } else if (checkedId == mRb_500.getId()) {
                money = "500";
            } else if (checkedId == mRb_1000.getId()) {
                money = "1000";
            }
            mTvSum.setText(money);
            // 关闭点击
            mEdit_sum.setCursorVisible(false);
            mEdit_sum.setBackgroundResource(getDrawable("recharge_box"));
        }
    };
    /**
     * 文本监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //禁止小数点后面有两位以上的位数
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    mEdit_sum.setText(s);
                    mEdit_sum.setSelection(s.length());
                }
            }
            //禁止在第一位 输入小数点
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                mEdit_sum.setText(s);
                mEdit_sum.setSelection(2);
            }
            // Rejects leading zeros: "05" starts with 0, is longer than one char and has no point
            // at index 1, so it is reset to "0"; "0.5" passes through.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1
                    && !s.toString().substring(1, 2).equals(".")) {
                mEdit_sum.setText(s.subSequence(0, 1));
                mEdit_sum.setSelection(1);
            } else {
                // Any accepted text is mirrored into mTvSum, so a typed amount replaces the preset
                // one for the next purchase.
                mTvSum.setText("" + s);
                mEdit_sum.setSelection(s.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void handlerZfbSDKResult(String obj) {
        PayResult payResult = new PayResult(obj);
        // An empty status defaults to "-1", which matches none of the branches below, so no toast
        // is shown.
        String resultStatus = "-1";
        if (!TextUtils.isEmpty(payResult.getResultStatus())) {
            resultStatus = payResult.getResultStatus();
        }

        LogUtils.e(TAG,"fun#handlerZfbSDKResult " + resultStatus);
        if (TextUtils.equals(resultStatus, "9000")) {
            // 刷新状态
            if (StringUtils.canSendStatistics(2)) {
                NewSumParamsProcess paramsProcess = new NewSumParamsProcess();
                paramsProcess.setType(2);
                paramsProcess.post();
            }
            ToastUtil.show(mContext, "支付成功");
        } else {
            // "8000", "4001" and "6004" all toast failure and "6001" toasts cancel; any other
            // non-success status shows nothing.
            if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "4001")) {
                ToastUtil.show(mContext, "支付失败");
            } else if ( TextUtils.equals(resultStatus, "6004")) {
                ToastUtil.show(mContext, "支付失败");
            } else if ( TextUtils.equals(resultStatus, "6001")) {
                ToastUtil.show(mContext, "支付取消");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_platform_money_recharge"));
        initView();
    }

    private void initView() {
        TextView tvTitle;

        CustomRadioGroup mRg;
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(getId("tv_lz_header_title"));
        tvTitle.setText("平台币充值");

        mRg = findViewById(getId("rg_lz_pay"));
        mRb_10 = findViewById(getId("rb_lz_pay_ten"));
        mRb_50 = findViewById(getId("rb_lz_pay_fifty"));
        mRb_100 = findViewById(getId("rb_lz_pay_one_hundred"));
        mRb_500 = findViewById(getId("rb_lz_pay_five_hundred"));
        mRb_1000 = findViewById(getId("rb_lz_pay_one_thousand"));
        mEdit_sum = findViewById(getId("edit_lz_pay_sum"));
        mTvSum = findViewById(getId("tv_lz_pay_sum"));
        llZfb = findViewById(getId("ll_lz_pay_zfb"));
        llWx = findViewById(getId("ll_lz_pay_wx"));
        mCbZfb = findViewById(getId("cb_lz_pay_zfb"));
        mCbWx = findViewById(getId("cb_lz_pay_wx"));


        // 关闭输入框点击
        mEdit_sum.setCursorVisible(false);
        // Switching to typed entry shows the cursor, highlights the box, copies the current text
        // into mTvSum and clears every preset radio button.
        mEdit_sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdit_sum.setCursorVisible(true);
                mEdit_sum.setBackgroundResource(getDrawable("recharge_box_sel"));

                mTvSum.setText(mEdit_sum.getText().toString());
                setRadioCheckedFalse();
            }
        });
        // 添加文本监听
        mEdit_sum.addTextChangedListener(textWatcher);
        // 添加选择的监听
        mCbZfb.setOnCheckedChangeListener(onCheckedChangeListenerCb);
        mCbWx.setOnCheckedChangeListener(onCheckedChangeListenerCb);
        // Tapping a row only ever checks its box; unchecking is left to tapping the checkbox
        // itself.
        llZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCbZfb.isChecked()) {
                    mCbZfb.setChecked(true);
                }
            }
        });
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCbWx.isChecked()) {
                    mCbWx.setChecked(true);
                }
            }
        });

        mRg.setOnCheckedChangeListener(onCheckedChangeListener);
        findViewById(getId("btn_lz_buy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state where the ZFB box is unchecked, including neither box checked, takes
                // the WX path. The amount is sent as mTvSum's text with no check here.
                if (mCbZfb.isChecked()) {
                    ZFBPayProcess payProcess = new ZFBPayProcess();
                    payProcess.setAmount(mTvSum.getText().toString());
                    payProcess.post(handler);
                } else {
                    // The callback is registered before the request is posted so the WX result can
                    // reach wxPayResultListener.
                    ApiCallback.setWXPayCallback(wxPayResultListener);
                    WXPayProcess payProcess = new WXPayProcess();
                    payProcess.setAmount(mTvSum.getText().toString());
                    payProcess.post(handler);

                }
            }
        });


    }


    /**
     * 在子线程中调起支付宝支付
     */
    private void zfbPay(ZFBParamsEntity body) {
        final String orderInfo = body.getData();

        // PayTask.pay blocks until the payment flow finishes, which is why it runs on its own
        // thread instead of the UI thread.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(LZPlatformMoneyRechargeActivity.this);
                String result = alipay.pay(orderInfo, true);
                LogUtils.e("==================", result);

                Message msg = new Message();
                msg.what = 9;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 复选框的点击监听
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerCb = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == mCbZfb.getId()) {
                if (isChecked) {
                    mCbWx.setChecked(false);
                    mCbZfb.setChecked(true);

                }
            } else if (buttonView.getId() == mCbWx.getId()) {
                if (isChecked) {
                    mCbZfb.setChecked(false);
                    mCbWx.setChecked(true);
                }
            }
        }
    };

    /**
     * Each preset button is unchecked one by one, so no preset stays selected while a typed amount
     * is shown.
     */
    private void setRadioCheckedFalse() {
        if (mRb_10.isChecked()) {
            mRb_10.setChecked(false);
        }
        if (mRb_50.isChecked()) {
            mRb_50.setChecked(false);
        }
        if (mRb_100.isChecked()) {
            mRb_100.setChecked(false);
        }
        if (mRb_500.isChecked()) {
            mRb_500.setChecked(false);
        }
        if (mRb_1000.isChecked()) {
            mRb_1000.setChecked(false);
        }
    }


    /**
     * 处理权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // Only request code 1 is handled; grantResults[0] is the only result read.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请尽情玩耍吧~", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "限制后，无法使用微信安全支付控件！",
                        Toast.LENGTH_LONG).show();
            }
        }

    }
}
