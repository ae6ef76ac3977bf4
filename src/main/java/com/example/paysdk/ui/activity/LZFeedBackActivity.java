/*
 * Lets the user send a text of feedback and shows the server's reply. The send button checks the
 * text, disables itself and posts a FeedBackProcess with mHandler as the callback. mHandler turns
 * the button back on and shows the message text. On code 85 it also closes the screen.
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

import com.example.paysdk.http.process.FeedBackProcess;
import com.example.paysdk.utils.ToastUtil;

/**
 * 反馈
 *
 */
public class LZFeedBackActivity extends LZBaseActivity {

    /**
     * The activity kept as a Context for the toasts in isValid and in mHandler.
     */
    private Context activity = this;
    private EditText editFb;
    private Button mBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_feed_back_us"));
        initView();
    }

    private void initView() {
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(getId("tv_lz_header_title"))).setText("意见反馈");
        editFb = findViewById(getId("edt_lz_feed_back"));
        mBtn = findViewById(getId("btn_lz_feed_back"));
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isValid only checks length: 9 characters get a toast and send nothing, 10 or
                // more go through. The button is disabled before the post so repeated taps cannot
                // start a second request; only mHandler turns it back on.
                if (isValid(editFb.getText().toString())){
                    mBtn.setEnabled(false);
                    FeedBackProcess process = new FeedBackProcess();
                    process.setContent(editFb.getText().toString());
                    process.post( mHandler);
                }
            }
        });
    }

    private boolean isValid(String content) {
        boolean bl = true;
        // length() counts every character, spaces included, so ten spaces pass this check.
        if (content.length()<10){
            ToastUtil.show(activity,"请输入正确的内容");
            bl = false;
        }
        return bl;
    }
    /**
     * A Handler built with no Looper argument is bound to the thread that constructs the activity,
     * so its cases can touch the views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 85:
                    mBtn.setEnabled(true);
                    ToastUtil.show(activity,(String)msg.obj);
                    finish();
                    break;
                // Unlike 85, this case leaves the screen open with the typed text in place, so the
                // user can edit it and send again.
                case 86:
                    mBtn.setEnabled(true);
                    ToastUtil.show(activity,(String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
}
