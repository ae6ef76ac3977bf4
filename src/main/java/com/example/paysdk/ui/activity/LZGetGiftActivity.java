/*
 * Shows one gift package, chosen by the kac_id extra, and lets the user copy its key. initView
 * sets the title from kac_name and posts a GetGiftProcess request. Code 82 stores the returned
 * entity and fills four text views from it; code 83 shows the message and closes the screen. The
 * copy button reads the key from the stored entity, so before a reply arrives it finds nothing to
 * copy.
 */
package com.example.paysdk.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.paysdk.bean.entity.GetGiftEntity;
import com.example.paysdk.http.process.GetGiftProcess;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

/**
 * 领取礼包
 *
 */
public class LZGetGiftActivity extends LZBaseActivity {

    private TextView mTvCode;
    private TextView mTvContent;
    private TextView mTvData;
    private TextView mTvUseType;
    /**
     * Both are read from the starting intent in onCreate. getStringExtra gives null for a missing
     * extra.
     */
    private String kac_id;
    private String kac_name;
    /**
     * Null until case 82 arrives. The copy button checks for that before reading the key.
     */
    private GetGiftEntity infoEntity;
    private Context mContext = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_get_gift"));
        kac_id = getIntent().getStringExtra("kac_id");
        kac_name = getIntent().getStringExtra("kac_name");
        initView();
    }

    private void initView() {
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView mTvTitle = findViewById(getId("tv_lz_header_title"));
        mTvTitle.setText(kac_name);
        GetGiftProcess process = new GetGiftProcess();
        process.setKac_id(kac_id);
        process.post(handler);
        mTvCode = findViewById(getId("tv_lz_use_code"));
        mTvContent = findViewById(getId("tv_lz_content"));
        mTvData = findViewById(getId("tv_lz_use_data"));
        mTvUseType = findViewById(getId("tv_lz_use_type"));
        findViewById(getId("btn_lz_get_gift")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the reply, or when the key is empty, copy("") is called, which shows the
                // "nothing to copy" toast instead of writing to the clipboard.
                if (infoEntity == null || StringUtils.isEmpty(infoEntity.getData().getCdkey())){
                    copy("");
                }else {
                    copy(infoEntity.getData().getCdkey());
                }
            }
        });
    }
    /**
     * Copies the key, deadline, content and explanation from the entity's data into the four
     * views. It needs getData() to be non-null.
     */
    private void setUi(GetGiftEntity infoEntity) {
        mTvCode.setText(infoEntity.getData().getCdkey());
        mTvData.setText(infoEntity.getData().getDeadline());
        mTvContent.setText(infoEntity.getData().getContent());
        mTvUseType.setText(infoEntity.getData().getExplain());
    }

    /**
     * 剪贴功能
     */
    public void copy(String content) {
        //获取剪贴板管理服务
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show(mContext,"无内容复制~");
        }else{
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The key is trimmed before it is stored, so spaces around it are not copied.
            cmb.setText(content.trim());
            ToastUtil.show(mContext,"复制成功~");
        }
    }

    /**
     * 粘贴功能
     */
    public String paste(Context context){
        // Reads the current clipboard text through the given context and returns it trimmed.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cmb.getText().toString().trim();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The entity is kept so the copy button can use it, then shown.
                case 82:
                    infoEntity = (GetGiftEntity) msg.obj;
                    setUi(infoEntity);
                    break;
                // No gift to show, so the message is displayed and the screen closes.
                case 83:
                    ToastUtil.show(mContext,(String)msg.obj);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
