/*
 * Shows the current order and lets the user pick one of three ways to pay, then starts that
 * payment and reports its outcome. The buy button posts an Alipay, WeChat or platform-coin request
 * process to handler. Its message codes either start the Alipay or WeChat SDK step or map straight
 * to a result code. Alipay runs on a background thread and posts its raw result to mHandler, which
 * converts it in handlerZfbSDKResult, while WeChat reports through wxPayResultListener. Every path
 * ends in sendPayResult, which hands the code to the pay callback and closes the screen only on
 * "0".
 */
package com.example.paysdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.entity.OrderInfo;
import com.example.paysdk.bean.entity.PayResult;
import com.example.paysdk.bean.entity.ZFBParamsEntity;
import com.example.paysdk.bean.pay.LZPayModel;
import com.example.paysdk.bean.pay.WxPay;
import com.example.paysdk.callback.ApiCallback;
import com.example.paysdk.callback.WXCallback;
import com.example.paysdk.http.process.NewSumParamsProcess;
import com.example.paysdk.http.process.PTBPayPropProcess;
import com.example.paysdk.http.process.WXPayPropProcess;
import com.example.paysdk.http.process.ZFBPayPropProcess;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

/**
 * 充值中心的界面
 */
public class LZPayActivity extends LZBaseActivity {
    private static final String TAG = "LZPayActivity";

    private OrderInfo orderInfo;

    private LinearLayout llZfb, llWx, llPtb, llPtbs;
    private CheckBox mCbZfb, mCbWx, mCbPtb;
    /**
     * Receives replies from the three pay request processes. 72 carries Alipay parameters and 83
     * WeChat parameters for the next SDK step, 65 is reported as "0", and 73, 84 and 66 are
     * reported as "-1"; any other code is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 72:
                    ZFBParamsEntity zfb = (ZFBParamsEntity) msg.obj;
                    zfbPay(zfb);
                    break;
                case 73:
                    sendPayResult("-1");
                    break;
                case 83:
                    WxPay mWxPay = new WxPay();
                    // The WeChat outcome arrives later through wxPayResultListener, which the buy
                    // button registered before posting the request.
                    mWxPay.handleWxParamsEntity(msg.obj, (Activity) mContext, "LZPayActivity");
                    break;
                case 84:
                    sendPayResult("-1");
                    break;
                case 65:
                    sendPayResult("0");
                    break;
                case 66:
                    sendPayResult("-1");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes "0" and "-1" through unchanged, turns "-2" into "3", and reports any other code as
     * "-1"; for example an error code "-5" reaches sendPayResult as "-1".
     */
    WXCallback wxPayResultListener = new WXCallback() {
        @Override
        public void wxPayResult(String errorcode) {
            if ("0".equals(errorcode)) {
                sendPayResult(errorcode);
            } else if ("-1".equals(errorcode)) {
                sendPayResult(errorcode);
            } else if ("-2".equals(errorcode)) {
                // 微信返回 -2 表示用户取消
                sendPayResult("3");
            } else {
                sendPayResult("-1");
            }
        }
    };
    private void initView() {
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(getId("tv_lz_header_title"))).setText("充值中心");
        TextView mTvAmount = findViewById(getId("tv_lz_pay_amount"));
        TextView mTvAccount = findViewById(getId("tv_lz_pay_account"));
        TextView mTvInfo = findViewById(getId("tv_lz_pay_info"));
        TextView mTvSum = findViewById(getId("tv_lz_pay_sum"));
        // The order must already be set on the API before this screen opens. Its amount, user name
        // and commodity fill the summary, and the same object is sent with whichever payment
        // request is chosen.
        orderInfo = LZApiFactory.getMCApi().getCurrentOrderInfo();

        mTvAmount.setText(orderInfo.getAmount());
        PersonalCenterModel.getInstance().getAccount();
        if (StringUtils.isEmpty(orderInfo.getUser_name())) {
            mTvAccount.setText("");
        } else {
            mTvAccount.setText(orderInfo.getUser_name());
        }

        mTvInfo.setText(orderInfo.getCommodity());
        mTvSum.setText(orderInfo.getAmount());

        llZfb = findViewById(getId("ll_lz_pay_zfb"));
        llWx = findViewById(getId("ll_lz_pay_wx"));
        llPtb = findViewById(getId("ll_lz_pay_ptb"));
        llPtbs = findViewById(getId("ll_lz_pay_ptbs"));
        mCbZfb = findViewById(getId("cb_lz_pay_zfb"));
        mCbWx = findViewById(getId("cb_lz_pay_wx"));
        mCbPtb = findViewById(getId("cb_lz_pay_ptb"));

        // Hides the platform-coin row unless the model enables platform coins.
        if (PersonalCenterModel.getInstance().getIsPtb()) {
            llPtb.setVisibility(View.VISIBLE);
        } else {
            llPtb.setVisibility(View.GONE);
        }

        // All three boxes share one listener that keeps them mutually exclusive.
        mCbZfb.setOnCheckedChangeListener(onCheckedChangeListenerCb);
        mCbWx.setOnCheckedChangeListener(onCheckedChangeListenerCb);
        mCbPtb.setOnCheckedChangeListener(onCheckedChangeListenerCb);

        // Tapping a row only ever checks its box and never unchecks it, so tapping the chosen row
        // again changes nothing.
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
        llPtb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCbPtb.isChecked()) {
                    mCbPtb.setChecked(true);
                }
            }
        });
        // 点击购买
        findViewById(getId("btn_lz_buy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boxes are tested in the order Alipay, WeChat, then everything else, so the last
                // branch also runs when no box is checked.
                if (mCbZfb.isChecked()) {
                    ZFBPayPropProcess payProcess = new ZFBPayPropProcess();
                    payProcess.setOrderInfo(orderInfo);
                    payProcess.post(handler);

                } else if (mCbWx.isChecked()) {
                    // The listener is registered before the request so that it is in place when
                    // the WeChat step reports back.
                    ApiCallback.setWXPayCallback(wxPayResultListener);
                    WXPayPropProcess payProcess = new WXPayPropProcess();
                    payProcess.setOrderInfo(orderInfo);
                    payProcess.post(handler);
                } else {
                    float price = StringUtils.priceToFloat(orderInfo.getAmount());
                    float ptb = StringUtils.priceToFloat(PersonalCenterModel.getInstance().channelAndGame.getBindPtbMoney());
                    // The balance must exceed the price strictly. With a balance of 10.00 and a
                    // price of 10.00 the difference is 0, so the toast shows and the screen closes
                    // without paying.
                    if (ptb - price > 0) {
                        PTBPayPropProcess payProcess = new PTBPayPropProcess();
                        payProcess.setOrderInfo(orderInfo);
                        payProcess.post(handler);
                    } else {
                        ToastUtil.show(mContext, "平台币余额不足");
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 回调支付结果，支付成功时上报并关闭界面
     * */
    protected void sendPayResult(String payResultCode) {
        // The pay callback receives every code, but the screen closes only for "0"; on "-1", "1",
        // "2" or "3" it stays open.
        LZPayModel.Instance().getPck().callback(payResultCode);
        if (payResultCode.equals("0")) {
            // After a successful payment, a type 2 NewSumParamsProcess is also posted when
            // StringUtils.canSendStatistics(2) holds.
            if (StringUtils.canSendStatistics(2)) {
                NewSumParamsProcess paramsProcess = new NewSumParamsProcess();
                paramsProcess.setType(2);
                paramsProcess.post();
            }
            finish();
        }
    }

    /**
     * Created with the activity on the main thread, so the Alipay result posted from the pay
     * thread is handled there. It treats every message as a result string, whatever its what
     * value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            handlerZfbSDKResult(obj);
        }
    };

    /**
     * 此方法是用来判断支付宝的支付返回值的方法
     *
     * @param obj
     *            支付宝返回的状态
     */
    private void handlerZfbSDKResult(String obj) {
        PayResult payResult = new PayResult(obj);
        // Defaults to "-1" when the parsed status is empty.
        String resultStatus = "-1";
        if (!TextUtils.isEmpty(payResult.getResultStatus())) {
            resultStatus = payResult.getResultStatus();
        }
        LogUtils.e(TAG, "fun#handlerZfbSDKResult " + resultStatus);
        // Only "9000" becomes the "0" that closes the screen. Any status not listed below, such as
        // "5000", is passed to sendPayResult unchanged.
        if (TextUtils.equals(resultStatus, "9000")) {
            resultStatus = "0";
        } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "4001")) {
            resultStatus = "1";
        } else if (TextUtils.equals(resultStatus, "6004")) {
            resultStatus = "2";
        } else if (TextUtils.equals(resultStatus, "6001")) {
            resultStatus = "3";
        }

        sendPayResult(resultStatus);
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListenerCb = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking one box unchecks the other two. Those calls fire this listener again with
            // isChecked false, which does nothing, and re-checking an already checked box fires no
            // event, so there is no loop. Unchecking a box by tapping it directly leaves none
            // checked.
            if (buttonView.getId() == mCbZfb.getId()) {
                if (isChecked) {
                    mCbWx.setChecked(false);
                    mCbPtb.setChecked(false);
                    mCbZfb.setChecked(true);
                }
            } else if (buttonView.getId() == mCbWx.getId()) {
                if (isChecked) {
                    mCbZfb.setChecked(false);
                    mCbPtb.setChecked(false);
                    mCbWx.setChecked(true);
                }
            } else if (buttonView.getId() == mCbPtb.getId()) {
                if (isChecked) {
                    mCbZfb.setChecked(false);
                    mCbWx.setChecked(false);
                    mCbPtb.setChecked(true);
                }
            }
        }
    };

    private void zfbPay(ZFBParamsEntity zfb) {
        // This local orderInfo is the order string from the server response and shadows the
        // OrderInfo field.
        final String orderInfo = zfb.getData();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
                // sends its result back to the main thread through mHandler.
                PayTask alipay = new PayTask(LZPayActivity.this);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view by id.
        setContentView(getLayout("activity_lz_pay"));
        initView();
    }
}
