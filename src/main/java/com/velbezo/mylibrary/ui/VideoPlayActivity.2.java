package com.velbezo.mylibrary.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.presenter.VideoPlayContract;
import com.velbezo.mylibrary.ui.presenter.VideoPlayPresenter;
import com.velbezo.mylibrary.ui.root.RootActivity;
import com.velbezo.mylibrary.ui.utillib.NetUtils;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.StringUtil;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.mylibrary.ui.view.CustomDialog;
import com.velbezo.ymlibrary.R;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import java.util.Timer;

public class VideoPlayActivity extends RootActivity<VideoPlayPresenter> implements
        SteerView.OnDirectionListener, SurfaceHolder.Callback,
        VideoPlayContract.View, BaseActivity.DoNext {
     ImageView iv_cover;
    ImageView iv_replay;
    TextView tv_device_name;
    View rootView;
    private boolean mIsPauseYsAd = true;
    /**
     * 定时器
     */
    private Timer mAdVideoTimer;
    /**
     * EZPlayer
     */
    private EZPlayer mEZPlayer;

    /**
     * 自定义弹框提示
     */
    private CustomDialog mPromptDialog;
    /**
     * 播放摄像机信息
     */
    private EZCameraInfo mEZCameraInfo;
    private MediaPlayer mediaPlayer;

    private String deviceSerial;

    private CameraInfo mCameraInfo;

    private boolean mIsTestDevice;
    private boolean mIsScanOtherDevice;

    private String userId;
    private SparseArray<View> views = new SparseArray<>();

    private boolean isSupportPTZ = false;
    private boolean isFirstEnter = true;
    private CameraInfo.CameraMode mSaveCameraMode=null;

    private void onStartPlay() {
        if (mCameraInfo == null) {
            ToastUtils.show("获取不到数据信息");
            // The 1500 ms delay keeps the toast visible before the screen closes.
            iv_cover.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
            return;
        }
        iv_cover.setImageResource(R.drawable.offline);
        if (mCameraInfo.getEzDeviceInfo() == null) {
            ToastUtils.show(R.string.request_data_empty);
            return;
        }
        // A saved mode is put back onto the camera info before playback begins.
        if (mSaveCameraMode!=null) {
            mCameraInfo.setMode(mSaveCameraMode);
        }
        //广告视频处于暂停状态且未在播放时，恢复播放
        if (mIsPauseYsAd && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            mIsPauseYsAd = false;
        }
        //如果闹铃回放不为空，直接回放
        int alarmPlayBackTime = getIntent().getIntExtra("ALARM_VIDEO_PLAYBACK_TIME", -1000000);
        if (alarmPlayBackTime != -1000000) {
            iv_replay.performClick();
        } else {
            //第一次进来播放
            if (isFirstEnter) {
                isFirstEnter = false;
                // A test device on a non-Wi-Fi network asks before playing. Confirming starts live
                // play, and cancelling calls closeAll.
                if (getIntent().getBooleanExtra("mIsTestDevice", false) && NetUtils.getNetWorkState(getContext()) != ConnectivityManager.TYPE_WIFI) {
                    // A new dialog is built only when none exists, or when the old one is hidden
                    // and the activity is not destroyed. This avoids stacked dialogs.
                    if (mPromptDialog == null || (!mPromptDialog.isShowing() && !ViewUtils.isDestroyed(this))) {
                        mPromptDialog = new CustomDialog.Builder(getContext())
                                .setMessage("您正在使用非wifi网络，播放将产生流量费用")
                                .setPositiveButton("确定", (dialog, which) -> {
                                    dialog.dismiss();
                                    livePlayStart();
                                })
                                .setNegativeButton("取消", (dialog, which) -> {
                                    dialog.dismiss();
                                    closeAll();
                                }).create();
                        mPromptDialog.show();
                    }
                } else {
                    livePlayStart();
                }
            }

        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_monitor2;
    }

    /**
     * Lookups are cached by id. The cast is unchecked, so a wrong type fails at the caller.
     */
    public <T extends View> T getView(int layoutId) {
        View v = views.get(layoutId);
        if (v == null) {
            v = findViewById(layoutId);
            views.put(layoutId, v);
        }
        return (T) v;
    }

    @Override
    public void showHttpYsInfoResult(boolean success, CameraInfo cameraInfo) {
        if (success) {
            // startLoad must run first because onStartPlay reads the mCameraInfo that it assigns.
            startLoad(cameraInfo);
            onStartPlay();
        } else {
            ToastUtils.show(R.string.video_not_play);
            finish();
        }

    }

    @Override
    protected void initView() {
        init();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // With a translucent status bar, the root is padded by the bar height so content
            // starts below it.
            rootView.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            rootView.setPadding(0, 0, 0, 0);
        }
    }

    private void onCreatedRequest() {
        //有缓存数据时先用缓存数据填充名称
        if (mCameraInfo != null) {
            tv_device_name.setText(StringUtil.setTextContent(mCameraInfo.getCameraName(), getStringById(R.string.unNamed)));
        }
        // Cached data is used only when the camera info and both its camera and device parts are
        // set. Otherwise the presenter fetches them, and the result comes back through
        // showHttpYsInfoResult.
        if (mCameraInfo == null || mCameraInfo.getEzCameraInfo() == null || mCameraInfo.getEzDeviceInfo() == null) {
            //如果缓存为空，需要请求接口获取数据
            if (mCameraInfo == null || mCameraInfo.getEzCameraInfo() == null || mCameraInfo.getEzDeviceInfo() == null) {
                Intent intent = getIntent();
                String deviceSerial = intent.getStringExtra("DEVICE_SERIAL");
                // The same -1000000 value marks a missing camera number. A request is sent only
                // when both the serial is non-empty and the number is present; otherwise the
                // screen closes.
                int cameraNo = intent.getIntExtra("CAMERA_NO", -1000000);
                String deviceId = intent.getStringExtra("DEVICE_ID");
                String cameraName = intent.getStringExtra("CAMERA_NAME");
                if (!isEmpty(deviceSerial) && cameraNo != -1000000) {
                    mPresenter.loadHttpYsInfo(getContext(), deviceSerial, cameraNo, deviceId, cameraName);
                } else {
                    ToastUtils.show(R.string.video_not_play);
                    finish();
                }
                return;
            }


        }

        startLoad(mCameraInfo);
    }

    private void startLoad(CameraInfo cameraInfo) {
        // An offline device closes the screen before any player fields are set.
        if (cameraInfo.isOffline()) {
            ToastUtils.show(R.string.device_offline);
            finish();
            return;
        }
        Intent intent = getIntent();
        mCameraInfo = cameraInfo;
        tv_device_name.setText(StringUtil.setTextContent(mCameraInfo.getCameraName(), getStringById(R.string.unNamed)));
        mEZPlayer = mCameraInfo.getEzPlayer();
        mEZCameraInfo = mCameraInfo.getEzCameraInfo();
        mediaPlayer = new MediaPlayer();
        EZDeviceInfo mEZDeviceInfo = mCameraInfo.getEzDeviceInfo();
        if (mEZDeviceInfo != null) {
            deviceSerial = mEZDeviceInfo.getDeviceSerial();
            isSupportPTZ = mEZDeviceInfo.isSupportPTZ();
        }
        mIsTestDevice = intent.getBooleanExtra("mIsTestDevice", false);
        // When the extra is absent, this defaults to true.
        mIsScanOtherDevice = intent.getBooleanExtra("isScanOther", true);
        userId = intent.getStringExtra("userId");
        initVideo();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to the other orientation instead of leaving.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            toggleScreenOrientation(mCameraInfo);
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_unread) {

        } else if (id == R.id.btn_act_video_jump) {
            stopPlayAndDownloadYSAd();
            if (mAdVideoTimer != null) {
                mAdVideoTimer.cancel();
            }
            setHavePlayAd();
        } else if (id == R.id.tv_toolbar_back) {
            finish();
        }

    }

}
