/*
 * Changes the password. The three fields are checked by checkChange; if all checks pass, a
 * ChangePwdProcess is posted with the old password and the repeated new password. The handler
 * shows the returned text and closes the screen on 32, or shows it and keeps the screen open on
 * 33.
 */
package com.example.paysdk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.paysdk.http.process.ChangePwdProcess;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class LZChangePwdActivity extends LZBaseActivity {
    /**
     * Used for toasts in the handler; checkChange uses the inherited mContext, and both refer to
     * this activity.
     */
    private Context activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_change_pwd"));
        initView();
    }

    private void initView() {
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(getId("tv_lz_header_title"))).setText("修改密码");
        final EditText mEditOldPwd = findViewById(getId("edt_lz_change_old_pwd"));
        final EditText mEditNewPwd = findViewById(getId("edt_lz_change_new_pwd"));
        final EditText mEditPwdAgain = findViewById(getId("edt_lz_change_new_pwd_again"));
        findViewById(getId("btn_lz_change_pwd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkChange(mEditOldPwd.getText().toString(), mEditNewPwd.getText().toString(), mEditPwdAgain.getText().toString())) {
                    ChangePwdProcess pwdProcess = new ChangePwdProcess();
                    // The repeated field can be sent because checkChange has already required it
                    // to equal the new password.
                    pwdProcess.setNewPassword(mEditPwdAgain.getText().toString());
                    pwdProcess.setOldPassword(mEditOldPwd.getText().toString());
                    pwdProcess.post(mHandler);
                }
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast. Only a full pass returns true.
     * For example, new "abc123" with repeat "abc124" fails as a mismatch, while new "abc12" with a
     * matching repeat fails the 6 to 20 length rule.
     */
    public Boolean checkChange(String oldPwd, String newPwd, String pwdAgain) {
        if (StringUtils.isEmpty(oldPwd)) {
            ToastUtil.show(mContext, "请输入旧密码");
        } else if (StringUtils.isEmpty(newPwd)) {
            ToastUtil.show(mContext, "请输入新密码");
        } else if (StringUtils.isEmpty(pwdAgain)) {
            ToastUtil.show(mContext, "请验证码新密码");
        } else if (!newPwd.equals(pwdAgain)) {
            ToastUtil.show(mContext, "新密码不一致");
        } else {
            // Only the new password is held to the pattern; the old password just has to be
            // non-empty.
            String reg_pwd = "^[a-zA-Z0-9_]{6,20}$";
            Pattern pattern_pwd = Pattern.compile(reg_pwd);
            Matcher matcher_pwd = pattern_pwd.matcher(newPwd);
            boolean b_pwd = matcher_pwd.matches();
            if (b_pwd) {
                return true;
            } else {
                ToastUtil.show(mContext, "密码请输入6-20位数字或英文字母");
            }
        }
        return false;
    }

    /**
     * Case 32 shows the server text and closes the screen. Case 33 shows the text and leaves the
     * fields filled in for another try.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 32:
                    ToastUtil.show(activity, (String) msg.obj);
                    finish();
                    break;
                case 33:
                    ToastUtil.show(activity, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
}
