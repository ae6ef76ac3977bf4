/*
 * Collects a real name and an ID number, checks them locally, and only then posts a
 * RealNameVerificationProcess with mHandler as its reply target. The button listener calls
 * isValid, which uses isLegalName. The values that pass are kept in idCard and realName, so that
 * on message 88 mHandler can store them in PersonalCenterModel and switch the host
 * LZBindIdCardActivity to fragment 1. Message 89 shows msg.obj as a toast.
 */
package com.example.paysdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.http.process.RealNameVerificationProcess;
import com.example.paysdk.ui.activity.LZBindIdCardActivity;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

public class LZCertificateFragment extends Fragment {
    private static final String TAG = "LZCertificateFragment";

    private View inflate;
    private FragmentActivity activity;
    TextView id_card;
    private String idCard;
    private String realName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(SDKInflaterUtils.getLayout(getActivity(), "fragment_lz_certificate"), null);
        activity = getActivity();
        final EditText mEditName = inflate.findViewById(SDKInflaterUtils.getControl(activity, "edt_lz_bind_name"));
        final EditText mEditCard = inflate.findViewById(SDKInflaterUtils.getControl(activity, "edt_lz_platform_id_card"));
        inflate.findViewById(SDKInflaterUtils.getControl(activity, "btn_lz_bind_card")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are set only after validation passes, so mHandler later stores
                // exactly the pair that was sent.
                if (isValid(mEditName.getText().toString(), mEditCard.getText().toString())) {
                    idCard = mEditCard.getText().toString();
                    realName= mEditName.getText().toString();
                    RealNameVerificationProcess process=new RealNameVerificationProcess();
                    process.setIdcard(idCard);
                    process.setName(realName);
                    process.post(mHandler);
                }
            }
        });
        return inflate;
    }

    /**
     * 验证姓名及身份证号是否合法
     */
    private boolean isValid(String mNameStr, String idStr) {
        // Checks run in order and stop at the first failure, which is the only one toasted; the
        // result is true only when an ID pattern matches.
        boolean alright = false;
        //1、是否有输入真实姓名
        if (StringUtils.isEmpty(mNameStr)) {
            ToastUtil.show(activity, "请输入姓名");
            //2、是否输入正确的姓名(汉字，可含 ·)
        } else if (!isLegalName(mNameStr)) {
            ToastUtil.show(activity, "请输入正确的姓名");
            //3、是否输入身份证号
        } else if (StringUtils.isEmpty(idStr)) {
            ToastUtil.show(activity, "请输入身份证号");
            //4、是否是合法身份证号
        } else if (idStr.length() == 15) {
            // The 15-character form is a nonzero digit, seven digits, a month up to 12, a day up
            // to 31 and three digits; 123456780715123 splits as 1, 2345678, 07, 15, 123.
            if (!idStr.matches("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$")) {
                ToastUtil.show(activity, "请输入正确的身份证号");
            } else {
                alright = true;
            }
        } else if (idStr.length() == 18) {
            // The 18-character form is six region digits starting nonzero, a year starting
            // nonzero, month, day, three digits and a digit or X; 12345619900715123X splits as
            // 123456, 1990, 07, 15, 123, X, with no checksum computed.
            if (!idStr.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$")) {
                ToastUtil.show(activity, "请输入正确的身份证号");
            } else {
                alright = true;
            }
        } else {
            ToastUtil.show(activity, "请输入正确的身份证号");
        }

        return alright;
    }

    public boolean isLegalName(String name) {
        boolean legal;
        //判断是否含有·这个符号
        if (name.contains("·") || name.contains("•")) {
            //汉字 + 分隔符 + 汉字
            if (name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                legal = true;
            } else {
                legal = false;
            }
        } else {
            if (name.matches("^[\\u4e00-\\u9fa5]+$")) {
                legal = true;
            } else {
                legal = false;
            }
        }
        return legal;
    }

    /**
     * Built with the no-argument constructor, so handleMessage runs on the thread that created the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88:
                    //实名成功 更新数据
                    PersonalCenterModel.getInstance().channelAndGame.setIdcard(idCard);
                    PersonalCenterModel.getInstance().channelAndGame.setReal_name(realName);
                    // A detached fragment gets null here and skips the switch; the cast throws
                    // ClassCastException unless the host is LZBindIdCardActivity.
                    if (getActivity() != null) {
                        ((LZBindIdCardActivity) getActivity()).showFragment(1);
                    }
                    break;
                case 89:
                    // msg.obj is cast to String, so the sender must put a String there.
                    ToastUtil.show(getActivity(), (String) msg.obj);
                    break;
            }
        }
    };
}
