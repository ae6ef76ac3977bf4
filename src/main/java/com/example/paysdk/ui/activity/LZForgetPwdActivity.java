/*
 * Resets a password by phone in two steps that share one reply handler. The first button checks
 * the phone number, disables itself and asks for a verification code. When code 49 comes back, the
 * timer from TimeFactory.creator(0) starts; its ticks reach forgetpasswordWatcher, which forwards
 * them to secondsHandler to relabel the button until "0" turns it back on. The second button
 * checks phone, code and new password, then posts a ForgetPwdProcess whose reply either closes the
 * screen (34) or shows an error (35). Both requests report to mHandler, so each reply case must
 * have its own message code.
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

import com.example.paysdk.http.process.ForgetPwdProcess;
import com.example.paysdk.http.process.VerificationCodeProcess;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;
import com.example.paysdk.utils.time.SecondsWatcher;
import com.example.paysdk.utils.time.TimeFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码界面
 *
 */
public class LZForgetPwdActivity extends LZBaseActivity {

    private static final String TAG = "LZForgetPwdActivity";
    private Context activity = this;
    /**
     * The send-code button, shared by its click listener, mHandler and secondsHandler. All three
     * change its label, enabled state and background.
     */
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_forget_pwd"));
        initView();
    }

    private void initView() {
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(getId("tv_lz_header_title"))).setText("忘记密码");
        // Declared final so the anonymous click listeners below can capture them.
        final EditText mEditPwd = findViewById(getId("edt_lz_forget_new_pwd"));
        final EditText mEditMessage = findViewById(getId("edt_lz_forget_code"));
        button = findViewById(getId("btn_lz_forget_msg"));
        final EditText mEditPhone = findViewById(getId("edt_lz_forget_phone"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkRegister_getPhoneValidateMessage(mEditPhone.getText().toString())) {
                    // Disabled at once, before any reply. It is enabled again either by case 50 or
                    // when the countdown reaches "0".
                    button.setEnabled(false);
                    button.setBackgroundResource(getDrawable("lz_login_reg_phone_num_disable"));
                    VerificationCodeProcess verifyCodeProcess = new VerificationCodeProcess();
                    verifyCodeProcess.setPhone(mEditPhone.getText().toString());
                    // Every code request from this screen sends the type string "FINDPASS".
                    verifyCodeProcess.setType("FINDPASS");
                    verifyCodeProcess.post(mHandler);
                }
            }
        });
        findViewById(getId("btn_lz_change_pwd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is built only when checkChange returns true, and it rereads each
                // field at that moment.
                if (checkChange(mEditPhone.getText().toString(),mEditMessage.getText().toString(),mEditPwd.getText().toString())){
                    ForgetPwdProcess pwdProcess = new ForgetPwdProcess();
                    pwdProcess.setCode(mEditMessage.getText().toString());
                    pwdProcess.setMobile(mEditPhone.getText().toString());
                    pwdProcess.setUser_pass(mEditPwd.getText().toString());
                    pwdProcess.post(mHandler);
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order: empty phone, empty code, empty password, phone format,
     * password format. The first check that fails shows its toast and the method returns false. It
     * returns true only when all five pass.
     */
    public Boolean checkChange(String phone,String code,String newPwd) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请输入手机号");
        } else if (StringUtils.isEmpty(code)) {
            ToastUtil.show(mContext, "请输入验证码");
        } else if (StringUtils.isEmpty(newPwd)) {
            ToastUtil.show(mContext, "请输入新密码");
        } else {
            String reg_acc = "^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
            // The password must be 6 to 20 letters, digits or underscores. For example "abc12" (5
            // characters) fails and "abc_12" passes.
            String reg_pwd = "^[a-zA-Z0-9_]{6,20}$";
            Pattern pattern_acc = Pattern.compile(reg_acc);
            Pattern pattern_pwd = Pattern.compile(reg_pwd);
            Matcher matcher_acc = pattern_acc.matcher(phone);
            Matcher matcher_pwd = pattern_pwd.matcher(newPwd);
            matcher_acc.matches();
            boolean b_pwd = matcher_pwd.matches();
            // StringUtils.isPhoneNumberValid decides whether the phone number is accepted.
            if (!StringUtils.isPhoneNumberValid(phone)) {
                ToastUtil.show(mContext, "请输入手机号码");
            }else if (!b_pwd) {
            ToastUtil.show(mContext, "密码请输入6-20位数字或英文字母");
        }else {
                return true;
            }
        }
        return false;
    }
    /**
     * Used before asking for a code. An empty number gets its own toast before the format check,
     * and the method returns true only if both checks pass.
     */
    protected boolean checkRegister_getPhoneValidateMessage(String userName) {
        boolean bl = false;
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.show(mContext, "手机号不能为空");
        } else if (!StringUtils.isPhoneNumberValid(userName)) {
            ToastUtil.show(mContext, "请输入正确的手机号码");
        } else {
            bl = true;
        }
        return bl;
    }

    /**
     * Receives the replies of both VerificationCodeProcess and ForgetPwdProcess, told apart by
     * msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 49:
                    // The button stays disabled while the timer from TimeFactory.creator(0)
                    // starts. That is the same call onResume and onDestroy use to attach and
                    // detach the watcher, which then drives the label.
                    button.setEnabled(false);
                    button.setBackgroundResource(getDrawable("lz_login_reg_phone_num_disable"));
                    ToastUtil.show(mContext, "验证码发送成功　请注意查收");
                    TimeFactory.creator(0).start();
                    break;
                // The reset request succeeded: the server's text is shown and the screen closes.
                case 34:
                    ToastUtil.show(activity,(String)msg.obj);
                    finish();
                    break;
                // The code request failed. The label, enabled state and orange background are
                // restored, so the user can ask again at once without waiting for a countdown.
                case 50:
                    button.setText("发送验证码");
                    button.setEnabled(true);
                    button.setBackgroundResource(getDrawable("lz_cricle_15dp_bg_orange"));
                    ToastUtil.show(mContext, (String) msg.obj);
                    break;
                // The reset failed. The screen stays open so the fields can be corrected and sent
                // again.
                case 35:
                    ToastUtil.show(activity,(String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes each tick to secondsHandler as a what=0 message instead of touching the button
     * itself, so the view change runs on that handler's looper.
     */
    SecondsWatcher forgetpasswordWatcher = new SecondsWatcher() {
        @Override
        public void updateSeconds(String seconds) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = seconds;
            secondsHandler.sendMessage(msg);
        }
    };


    Handler secondsHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                String sec = (String)msg.obj;
                if(button !=null){
                    // Any value other than "0" becomes the label and keeps the button disabled.
                    // For example "59" shows "59", while "0" brings back the send label, the
                    // enabled state and the normal background.
                    if(!"0".equals(sec)){
                        button.setText(sec);
                        button.setEnabled(false);
                        button.setBackgroundResource(getDrawable("lz_login_reg_phone_num_disable"));
                    }else if("0".equals(sec)){
                        button.setText("发送验证码");
                        button.setEnabled(true);
                        button.setBackgroundResource(getDrawable("lz_login_reg_phone_num"));
                    }
                }
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher stays attached until onDestroy, so the ticks that come while the screen is
        // away, the last "0" among them, still reach this button.
        TimeFactory.creator(0).getTimeChange().addWatcher(forgetpasswordWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here keeps later ticks from reaching this activity's handler after the
        // activity is destroyed.
        TimeFactory.creator(0).getTimeChange().removeWatcher(forgetpasswordWatcher);
    }

}
