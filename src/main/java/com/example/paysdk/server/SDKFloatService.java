/*
 * Runs a service that adds a draggable floating ball as an overlay window and opens the personal
 * center when the ball is tapped. onCreate inflates the layout, adds it through WindowManager with
 * a touch listener, then finds the label and registers a home-key receiver; onDestroy reverses
 * both. The listener moves the window with the finger and treats a press that moves less than five
 * pixels on both axes as a tap. After a drag, backgroundRunnable snaps the ball to an edge three
 * seconds later. floatingIsShow decides whether a tap opens the personal center or takes the hide
 * path.
 */
package com.example.paysdk.server;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.paysdk.bean.PersonalCenterModel;
import com.example.paysdk.open.LZApiFactory;
import com.example.paysdk.receive.HomeKeyEventBroadCastReceiver;
import com.example.paysdk.ui.activity.LZPersonalCenterActivity;
import com.example.paysdk.utils.DeviceInfo;
import com.example.paysdk.utils.LogUtils;
import com.example.paysdk.utils.SDKInflaterUtils;
import com.example.paysdk.utils.ToastUtil;

/**
 * SDK悬浮球Service
 */

public class SDKFloatService extends Service {

    //参数
    private static final int FLOATING_MOVE_DISTANCE = 5;
    /**
     * Delay in milliseconds before backgroundRunnable snaps the ball to an edge and before
     * floatRunnable calls hideFloating.
     */
    private static final int FLOATING_SHOW_TIME = 3000;

    private final String TAG = "SDKFloatService";
    /**
     * Touch point inside the view at ACTION_DOWN; updateViewPosition subtracts it so the ball
     * keeps the same offset under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Latest raw finger position, with the status bar height already subtracted from y;
     * backgroundRunnable also rewrites both when snapping.
     */
    private float x;
    private float y;
    //状态栏高度
    private int deviceTopBarHeight;
    /**
     * Display size read once in createView and used as the bounds for snapping.
     */
    private int width;
    private int height;
    private AlertDialog dialog;
    // 记录开始位置
    private float startX;

    private float startY;
    /**
     * Chooses the tap action in controlFloating; showFloating sets it, and hideFloating and
     * initData clear it.
     */
    private boolean floatingIsShow;

    WindowManager wm = null;

    WindowManager.LayoutParams wmParams = null;

    /**
     * Captured once per instance and compared in updateViewPosition.
     */
    final int version = Build.VERSION.SDK_INT;

    TextView txtChannel;//渠道名
    
    View view;
    
    /**
     * Created with no Looper argument while the service is constructed, so it posts to the main
     * thread, where Android creates services.
     */
    Handler floatHandler = new Handler();
    
    /**
     * Posted by showFloating three seconds after a tap to return the state to hidden; hideFloating
     * cancels it if it runs first.
     */
    Runnable floatRunnable = new Runnable() {

        @Override
        public void run() {
            hideFloating();
        }

    };
    
    /**
     * Example on a 1080x1920 portrait display: x = 300 is less than 540, so x becomes 0 and the
     * label shifts left by half its width. x = 800 sets x to 1920, the larger of the two sizes,
     * and shifts the label right. In both cases y is reduced by deviceTopBarHeight before the
     * window is moved and the logo is restored.
     */
    Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // 设置X轴浮窗贴边位置
            if (Math.abs(x) < width / 2) {

                x = 0;
                y = y - deviceTopBarHeight;
                txtChannel.setX(-txtChannel.getWidth() / 2);
            } else {
                if (width > height) {

                    x = width;
                } else {
                    x = height;
                }

                y = y - deviceTopBarHeight;
                txtChannel.setX(txtChannel.getWidth() / 2);

            }
            updateViewPosition();
            txtChannel.setBackgroundResource(SDKInflaterUtils.getDrawable(SDKFloatService.this,"suspension_btn_logo"));  
            
            
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; LZApiFactory starts and stops the service instead.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.w(TAG, "fun#onCreate--------");
        super.onCreate();
        // The view must be inflated first, because createView adds it to the window and initView
        // looks up the label inside it.
        view = LayoutInflater.
                from(this).inflate(SDKInflaterUtils.getLayout(this, "floating_lz_menu"), null);
        createView();
        initData();
        initView();
    }

    /**
     * Func: 数据在这里初始化
     */
    private void initData() {
        floatingIsShow = false;
    }

    /**
     * Func: 视图初始化
     */
    private void initView() {
        if (view == null) {
            LogUtils.w(TAG, "fun#initView view is null");
            return;
        } else {
            txtChannel = view.
                   findViewById(SDKInflaterUtils.getControl(this, "txt_lz_channel_name"));
           // Resources are resolved by name through SDKInflaterUtils, so the layout, id and
           // drawable names must match resources packaged with the app.
           txtChannel.setBackgroundResource(SDKInflaterUtils.getDrawable(this,"suspension_btn_logo"));  
            homeReceiver = new HomeKeyEventBroadCastReceiver();
            // Registered here and unregistered in onDestroy, so the receiver lives as long as the
            // service.
            registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        //将service设置成前台服务
        startForeground(0, null);
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from initView and the addView from createView.
        unregisterReceiver(homeReceiver);
        // 移除悬浮窗口
        wm.removeView(view);
        super.onDestroy();
    }

    HomeKeyEventBroadCastReceiver homeReceiver;
    /**
     * Func:创建view
     */
    private void createView() {
        if (view == null) {
            LogUtils.w(TAG, "fun#createView view is null");
        } else {
            wm = (WindowManager) getApplicationContext().getSystemService(
                    WINDOW_SERVICE);
            // Display size in pixels at creation time.
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
            deviceTopBarHeight = DeviceInfo.getStatusBarHeight(this);
            // 设置LayoutParams(全局变量）相关参数
            wmParams = new WindowManager.LayoutParams();
            // The overlay type depends on the API level: from Android O, apps must use
            // TYPE_APPLICATION_OVERLAY for such windows; TYPE_PHONE is used on N and TYPE_TOAST
            // below N.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;

            }

            // FLAG_NOT_FOCUSABLE sends key input to the window below, so the game keeps receiving
            // keys while the ball is shown.
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // 悬浮窗默认显示以左上角为起始坐标
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            // 悬浮窗初始位置
            wmParams.x = 0;
            // Example: a 1920-pixel-tall display starts the ball at y = 384.
            wmParams.y = height / 5;
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.format = PixelFormat.RGBA_8888;
            wm.addView(view, wmParams);
            deviceTopBarHeight = DeviceInfo.getStatusBarHeight(this);
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 获取相对屏幕的坐标，即以屏幕左上角为原点
                    x = event.getRawX();
                    // 减去状态栏高度
                    y = event.getRawY() - deviceTopBarHeight;

                    switch (event.getAction()) {
                        // On press, the label returns to 0,0, undoing the half-width shift from
                        // backgroundRunnable, and both the in-view offset and the starting raw
                        // position are recorded.
                        case MotionEvent.ACTION_DOWN:
                            //悬浮球视图的初始位置
                            txtChannel.setX(0);
                            txtChannel.setY(0);

                            // 获取相对View的坐标，即以此View左上角为原点
                            mTouchStartX = event.getX();
                            mTouchStartY = event.getY();

                            // 按下时的坐标
                            startX = x;
                            startY = y;

                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Once the finger has moved more than 5 pixels on either axis, the
                            // press counts as a drag: the state resets to hidden and a fresh
                            // three-second edge snap is scheduled. Smaller moves still update the
                            // position.
                            if (Math.abs(x - startX) > FLOATING_MOVE_DISTANCE || Math.abs(y - startY) > FLOATING_MOVE_DISTANCE) {
                                hideFloating();
                                setChannelBackground();
                            }
                            // 更新浮动窗口位置参数
                            updateViewPosition();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Example: down at (100,400) and up at (103,402), both differences
                            // under 5, counts as a tap and toggles the ball; up at (110,400) does
                            // not.
                            if (Math.abs(x - startX) < FLOATING_MOVE_DISTANCE && Math.abs(y - startY) < FLOATING_MOVE_DISTANCE) {
                                controlFloating();

                            }
                            updateViewPosition();
                            // Reset after the final update so backgroundRunnable's later
                            // updateViewPosition places the window at x and y without this
                            // gesture's offset.
                            mTouchStartX = mTouchStartY = 0;
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the view's other handlers
                    // still receive it.
                    return false;
                }

            });
        }

    }

    /**
     * Func: 更新位置
     */
    private void updateViewPosition() {

        if (version < Build.VERSION_CODES.KITKAT) {
            //y为view 到文件的位置减去了 状态栏的高度，这样才是view到手机页面顶边的距离
            y += deviceTopBarHeight;
        }
        // 更新浮动窗口位置参数
        try {
            // 悬浮球 所在的位置 = 手指滑动后的位置 - 按下的位置

            wmParams.x = (int) (x - mTouchStartX);
            // Example on KitKat or later: finger at raw (500, 800), status bar 60, pressed at (20,
            // 30) inside the view gives x = 500 and y = 740, so the window moves to (480, 710).
            wmParams.y = (int) (y - mTouchStartY);
            wm.updateViewLayout(view, wmParams);
        } catch (Exception e) {
            // Any exception from updateViewLayout is only logged, and the window stays where it
            // was.
            Log.e("SDKFloatService", "fun # updateViewPosition " + e);
        }

    }

    /**
     * Func: 3秒后贴边
     */
    private void setChannelBackground() {
        // Removing the pending runnable first restarts the three-second countdown, so only the
        // last call within that time snaps the ball.
        floatHandler.removeCallbacks(backgroundRunnable);
        floatHandler.postDelayed(backgroundRunnable, FLOATING_SHOW_TIME);
    }

    /**
     * Also schedules the edge snap and cancels any pending floatRunnable, so a hide started by a
     * drag or a tap is not followed by a second hide.
     */
    private void hideFloating() {
        floatingIsShow = false;
        floatHandler.removeCallbacks(backgroundRunnable);
        floatHandler.postDelayed(backgroundRunnable, FLOATING_SHOW_TIME);
        if (floatHandler != null && floatRunnable != null) {
            floatHandler.removeCallbacks(floatRunnable);
        }

    }

    /**
     * Without a logged-in user (no channelAndGame or an empty user id), only a toast is shown.
     * floatingIsShow is already true at that point, so the next tap takes the hide path.
     */
    private void showFloating() {
        floatingIsShow = true;
        if(PersonalCenterModel.getInstance().channelAndGame ==null || TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getUserId())) {
            ToastUtil.show(getApplicationContext(),"请登录");

            return;
        }
        // Stopping through LZApiFactory rather than stopSelf also clears the factory's
        // floatingIsShow flag, so a later startFloating can start the service again.
        LZApiFactory.getMCApi().stopFloating(SDKFloatService.this);
        Intent intent = new Intent(SDKFloatService.this,
                LZPersonalCenterActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        txtChannel.setBackgroundResource(SDKInflaterUtils.getDrawable(this, "suspension_btn_logo"));
        setChannelBackground();
        if (floatHandler != null && floatRunnable != null) {
            floatHandler.postDelayed(floatRunnable, FLOATING_SHOW_TIME);
        }
    }

    /**
     * Func: 悬浮球显示/隐藏
     */

    private void controlFloating() {
        if (floatingIsShow) {
            hideFloating();
        } else {
            showFloating();
        }

    }

}
