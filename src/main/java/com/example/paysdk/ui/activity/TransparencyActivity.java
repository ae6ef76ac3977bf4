/*
 * Invisible activity that fetches third-party login parameters and lets LoginModel reach it while
 * it is alive. onCreate publishes the instance through a static field, posts the parameter request
 * and hands its handler to LoginModel, and onDestroy clears both.
 */
package com.example.paysdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.bean.entity.ThirdLoginParamsEntity;
import com.example.paysdk.http.process.GetThirdLoginParamsProcess;
import com.example.paysdk.ui.model.LoginModel;
import com.example.paysdk.utils.ToastUtil;

public class TransparencyActivity extends Activity {
    public static final String TAG = "TransparencyActivity";
    Context mContext;
    public static TransparencyActivity transparencyActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparencyActivity=this;
        mContext = this;
        initData();
    }

    private void initData() {
        GetThirdLoginParamsProcess paramsProcess=new GetThirdLoginParamsProcess(handler);
        paramsProcess.post();
        LoginModel.instance().setHandler(handler);
    }

    /**
     * Case 68 stores three app ids in PersonalCenterModel, case 69 shows the error text, and case
     * 87 closes the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 68:
                    ThirdLoginParamsEntity body = (ThirdLoginParamsEntity) msg.obj;

                    PersonalCenterModel.getInstance().setWxappid(body.getData().getWxappid());
                    PersonalCenterModel.getInstance().setQqappid(body.getData().getQqappid());
                    PersonalCenterModel.getInstance().setWbappid(body.getData().getWbappkey());


                    break;
                case 69:
                    ToastUtil.show(mContext, (String) msg.obj);
                    break;

                case 87:
                    finish();
                    break;
            }
        }
    };


    private void closeDialog() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDialog();
        // Cleared here so that neither the static field nor LoginModel keeps pointing at this
        // destroyed activity or its handler.
        transparencyActivity = null;
        LoginModel.instance().setHandler(null);
    }

}
