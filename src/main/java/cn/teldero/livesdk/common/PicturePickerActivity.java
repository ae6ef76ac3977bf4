/*
 * Activity that starts an image pick through CropHelper and finishes once that flow ends. onCreate
 * reads the pick source from the intent and finishes at once when it is 0. onResume starts the
 * request only on its first call and keeps the returned token, which goes back to CropHelper with
 * every activity result and permission result so they can be matched to this request. Landscape
 * orientation is requested again whenever the configuration changes away from it.
 */
package cn.teldero.livesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.teldero.livesdk.common.util.CropHelper;
import cn.teldero.livesdk.common.util.Logger;

/**
 * <p>
 * Description:系统图片选择托管组件
 */

public class PicturePickerActivity extends Activity implements CropHelper.CropCallback {

    /**
     * Intent extra holding the pick source; a value of 0 or an absent extra makes the activity
     * finish immediately.
     */
    public static final String EXTRA_PICK_FROM = "_pick_from";

    /**
     * Set after the first request so later resumes, such as returning from the picker, do not
     * start another one.
     */
    private boolean invalidate = false;
    /**
     * Token returned by requestPickImage and passed to both CropHelper check methods.
     */
    private int cropToken;
    private int paramPickFrom = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validateReq();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(String.format("request[ %s ] result[ %s ]", requestCode, resultCode));
        CropHelper.checkCropRequest(this, requestCode, resultCode, cropToken, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CropHelper.checkCropPermission(this, cropToken, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Any non-landscape orientation change requests landscape again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d();
        if (!invalidate) {
            cropToken = CropHelper.instance().requestPickImage(this, paramPickFrom, this);
            invalidate = true;
        }
    }

    @Override
    public void onCropStateChanged(int state) {
        Logger.d(state);
        switch (state) {
            // Failure, cancel and a completed crop all end the activity; other states keep it open
            // while the flow continues.
            case CropHelper.STATUS_FAILURE:
            case CropHelper.STATUS_CANCELED:
            case CropHelper.STATUS_CROPPED: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCropFinish(@NonNull Uri result) {
        // The result URI is only logged here; finishing is left to onCropStateChanged.
        Logger.d(result);
    }

    private void validateReq() {
        int pickFrom = getIntent().getIntExtra(EXTRA_PICK_FROM, 0);
        if (pickFrom == 0) {
            finish();
        } else {
            this.paramPickFrom = pickFrom;
        }
    }
}
