/*
 * Binds a phone number to the account. The send-code button validates the number, disables itself
 * and posts a VerificationCodeProcess. The confirm button validates phone, password and code, then
 * posts a BindPhoneProcess. mHandler starts the countdown (49), restores the send button (50),
 * records the bound number and closes (51), or shows the message (52). Countdown ticks from timer
 * 2 reach the button through bindPhoneWatcher, which hands each value to secondsHandler. The
 * watcher is added in onResume and removed in onDestroy.
 */
package com.example.paysdk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.VerifyCode;
import com.example.paysdk.http.process.BindPhoneProcess;
import com.example.paysdk.http.process.VerificationCodeProcess;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;
import com.example.paysdk.utils.time.SecondsWatcher;
import com.example.paysdk.utils.time.TimeFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号
 */
public class LZBindPhoneActivity extends LZBaseActivity {
    private static final String TAG = "LZBindPhoneActivity";
    private Context mContext = this;
    private EditText mEditPhone;
    /**
     * Captured when the bind request is sent, so case 51 stores the number that was sent even if
     * the field changes later.
     */
    private String boundPhone;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_bind_phone"));
        initView();
    }

    private void initView() {
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(getId("tv_lz_header_title"))).setText("绑定手机号");
        mEditPhone = findViewById(getId("edt_lz_bind_phone_account"));
        final EditText mEditCode = findViewById(getId("edt_lz_bind_phone_code"));
        final EditText mEditPwd = findViewById(getId("edt_lz_bind_phone_pwd"));
        // The send-code button; during the countdown its text shows the seconds left.
        button = findViewById(getId("msg_mm"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_getPhoneValidateMessage(mEditPhone.getText().toString())) {
                    // Disabled before the request goes out to block repeated sends. It is enabled
                    // again only by message 50 or by the countdown reaching "0".
                    button.setEnabled(false);
                    button.setBackgroundResource(getDrawable("lz_login_reg_phone_num_disable"));
                    VerificationCodeProcess verifyCodeProcess = new VerificationCodeProcess();
                    verifyCodeProcess.setPhone(mEditPhone.getText().toString());
                    verifyCodeProcess.setType("REGISTER");// 验证码类型：注册
                    verifyCodeProcess.post(mHandler);
                }
            }
        });
        //确定绑定
        findViewById(getId("btn_lz_bind_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRegister(mEditPhone.getText().toString(), mEditPwd.getText().toString(), mEditCode.getText().toString())) {
                    BindPhoneProcess process = new BindPhoneProcess();
                    boundPhone = mEditPhone.getText().toString();
                    process.setAccount(boundPhone);
                    process.setCode(mEditCode.getText().toString());
                    process.setPassword(mEditPwd.getText().toString());
                    process.post(mHandler);
                }
            }
        });
    }

    /**
     * Returns false with a toast when the number is empty or fails StringUtils.isPhoneNumberValid,
     * and returns true otherwise.
     */
    protected boolean check_getPhoneValidateMessage(String userName) {
        boolean check_Flag = false;

        if (StringUtils.isEmpty(userName)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return check_Flag;
        } else if (!StringUtils.isPhoneNumberValid(userName)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return check_Flag;
        }
        check_Flag = true;
        return check_Flag;
    }

    /**
     * Checks run in order: empty phone, empty password, empty code, then phone validity, then
     * password pattern. The first failure shows its toast and returns false.
     */
    public Boolean checkRegister(String str_account, String str_password, String str_message) {
        Boolean b_check = false;
        if (StringUtils.isEmpty(str_account)) {
            ToastUtil.show(mContext, "请输入手机号码");
            return b_check;
        } else if (StringUtils.isEmpty(str_password)) {
            ToastUtil.show(mContext, "密码不能为空");
            return b_check;
        } else if (StringUtils.isEmpty(str_message)) {
            ToastUtil.show(mContext, "验证码不能为空");
            return b_check;
        }

        String reg_acc = "^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
        String reg_pwd = "^[a-zA-Z0-9_]{6,20}$";

        Pattern pattern_acc = Pattern.compile(reg_acc);
        Pattern pattern_pwd = Pattern.compile(reg_pwd);

        Matcher matcher_acc = pattern_acc.matcher(str_account);
        Matcher matcher_pwd = pattern_pwd.matcher(str_password);

        matcher_acc.matches();
        // The password must be 6 to 20 letters, digits or underscores. For example, "abc12" (5
        // characters) fails and "abc_1234" passes.
        boolean b_pwd = matcher_pwd.matches();

        if (!StringUtils.isPhoneNumberValid(str_account)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
            return b_check;
        } else if (!b_pwd) {
            ToastUtil.show(mContext, "请输入6-15位数字或英文字母");
            return b_check;
        }
        b_check = true;
        return b_check;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 49:
                    button.setEnabled(false);
                    button.setBackgroundResource(getDrawable("lz_login_reg_phone_num_disable"));
                    ToastUtil.show(mContext, "验证码发送成功　请注意查收");
                    //倒计时
                    TimeFactory.creator(2).start();
                    break;

                case 50:
                    // Restores the idle look so the user can ask for a new code.
                    button.setText("发送验证码");
                    button.setEnabled(true);
                    button.setBackgroundResource(getDrawable("lz_cricle_15dp_bg_orange"));
                    ToastUtil.show(mContext, (String) msg.obj);
                    break;
                case 51:
                    // The number sent with the bind request is stored in the shared model before
                    // the screen closes.
                    PersonalCenterModel.getInstance().channelAndGame.setBindPhone(boundPhone);
                    ToastUtil.show(mContext, (String) msg.obj);
                    finish();
                    break;
                case 52:
                    ToastUtil.show(mContext, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Forwards each tick as a message with what 0, so the button is updated by secondsHandler on
     * the main thread, where that handler was created.
     */
    SecondsWatcher bindPhoneWatcher = new SecondsWatcher() {

        @Override
        public void updateSeconds(String seconds) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = seconds;
            secondsHandler.sendMessage(msg);
        }
    };
    Handler secondsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String seconds = (String) msg.obj;
                    if (button != null) {
                        // Any value other than "0", such as "59", shows the seconds and keeps the
                        // button disabled. "0" restores the text, enables the button and sets the
                        // orange background.
                        if (!seconds.equals("0")) {
                            button.setText(seconds);
                            button.setEnabled(false);
                            button.setBackgroundResource(getDrawable("lz_login_reg_phone_num_disable"));
                        } else {
                            if (seconds.equals("0")) {
                                button.setText("发送验证码");
                                button.setEnabled(true);
                                button.setBackgroundResource(getDrawable("lz_cricle_15dp_bg_orange"));
                            }
                        }
                    }

                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher stays attached until onDestroy, so the ticks that arrive while the screen
        // is away, the last "0" among them, still reach the button.
        TimeFactory.creator(2).getTimeChange().addWatcher(bindPhoneWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the shared timer so that later ticks no longer reach this destroyed
        // screen.
        TimeFactory.creator(2).getTimeChange().removeWatcher(bindPhoneWatcher);
    }

    private void getPhoneCodeSuccess(VerifyCode verifyCode) {
        LogUtils.e(TAG, "#getPhoneCodeSuccess  verifyCode= " + verifyCode.toString());
        ToastUtil.show(mContext, "验证码发送成功　请注意查收");
        //倒计时
        TimeFactory.creator(1).start();
    }
}
