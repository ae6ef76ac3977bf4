/*
 * Runs the "about us" screen: a back button, a feedback link and a service row that fetches a
 * phone number from the server and offers to call it. Tapping the service row disables it and
 * posts a ServicePhoneProcess with handler. The handler re-enables the row and either stores the
 * returned entity and shows the dialog (80) or shows a failure toast (81). The dialog's call
 * button places the call at once if CALL_PHONE is granted; otherwise it requests the permission,
 * and onRequestPermissionsResult places the call. infoEntity is shared by the handler, the dialog
 * and the permission callback.
 */
package com.example.paysdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.paysdk.bean.entity.ZFBParamsEntity;
import com.example.paysdk.http.process.ServicePhoneProcess;
import com.example.paysdk.utils.StringUtils;
import com.example.paysdk.utils.ToastUtil;

/**
 * 关于我们Activity
 */
public class LZAboutUsActivity extends LZBaseActivity {
    private TextView mTvVersions;
    private ZFBParamsEntity infoEntity;
    private AlertDialog alertDialog;

    /**
     * Request code passed to requestPermissions by the dialog's call button and matched in
     * onRequestPermissionsResult, so the CALL_PHONE reply can be told apart from other replies.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activity_lz_about_us"));
        // Runs after setContentView because findViewById only finds views in the layout that is
        // already set.
        initView();
    }

    private ImageView mIvIcon;
    private RelativeLayout rlLzAboutUsService;

    private void initView() {
        findViewById(getId("al_lz_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTvTitle = findViewById(getId("tv_lz_header_title"));
        // Kept as a field so the handler can re-enable the row once the request answers.
        rlLzAboutUsService = findViewById(getId("rl_lz_about_us_service"));
        mTvTitle.setText("关于我们");
        rlLzAboutUsService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消重复点击
                rlLzAboutUsService.setEnabled(false);
                // The reply arrives later through handler, and the row stays disabled until
                // message 80 or 81 comes back.
                ServicePhoneProcess process = new ServicePhoneProcess();
                process.post(handler);
            }
        });
        findViewById(getId("rl_lz_about_us_feed_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LZAboutUsActivity.this, LZFeedBackActivity.class));
            }
        });
        mTvVersions = findViewById(getId("txt_lz_about_us_versions"));
        mIvIcon = findViewById(getId("iv_lz_about_us_img"));
    }

    /**
     * Created as a field on the main thread, so results are handled there. Message 80 carries a
     * ZFBParamsEntity whose getData() is the number, and 81 means the number could not be fetched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 80:
                    rlLzAboutUsService.setEnabled(true);
                    // Stored in a field so the call button and the later permission callback both
                    // read this same number.
                    infoEntity = (ZFBParamsEntity) msg.obj;
                    showDialog();
                    break;
                case 81:
                    rlLzAboutUsService.setEnabled(true);
                    ToastUtil.show(mContext, "获取电话失败");
                    break;
                default:
                    break;
            }
        }
    };

    private void showDialog() {
        // A screen the user has left shows nothing. An empty number shows a toast instead of the
        // dialog, so the call button never receives an empty number.
        if (isFinishing()) {
            return;
        }
        if (StringUtils.isEmpty(infoEntity.getData())) {
            ToastUtil.show(mContext, "未设置手机号");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(infoEntity.getData())
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Returns true only when the permission is already granted. Otherwise the
                    // request is started and nothing is called here, and the call is made from
                    // onRequestPermissionsResult.
                    if (checkReadPermission("android.permission.CALL_PHONE", REQUEST_CALL_PERMISSION)) {
                        callPhone(infoEntity.getData());
                    }
                }
            });
            alertDialog = builder.create();//获取dialog
            alertDialog.setCanceledOnTouchOutside(false);//触摸弹框以外的地方弹框不消失
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }

    }

    /**
     * ACTION_CALL places the call without showing the dialer, so CALL_PHONE must already be
     * granted. For example, "12345" becomes the URI tel:12345.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and needs no call permission.
     */
    public void dialPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    /**
     * Returns false both when permission is denied and while a request is still pending. The
     * answer comes back through onRequestPermissionsResult with request_code.
     */
    public boolean checkReadPermission(String string_permission, int request_code) {
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(this, string_permission) == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{string_permission}, request_code);
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CALL_PERMISSION:
                // Android delivers an empty grantResults when the request is interrupted, so an
                // empty array is treated the same as a denial.
                if ((grantResults.length == 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                } else {
                    // Calls the number that the handler stored when the dialog was shown.
                    callPhone(infoEntity.getData());
                }
                break;
            default:
                break;
        }

    }
}
