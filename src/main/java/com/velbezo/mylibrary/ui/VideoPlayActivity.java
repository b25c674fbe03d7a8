package com.velbezo.mylibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbezo.mylibrary.YSModule;
import com.velbezo.mylibrary.ui.banner.Banner;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.module.bean.LoginResponseBean;
import com.velbezo.mylibrary.ui.presenter.VideoPlayContract;
import com.velbezo.mylibrary.ui.presenter.VideoPlayPresenter;
import com.velbezo.mylibrary.ui.root.RootActivity;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.StringUtil;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.view.CustomDialog;
import com.velbezo.mylibrary.ui.view.InputDialog;
import com.velbezo.mylibrary.ui.view.ScreenDirectionView;
import com.velbezo.mylibrary.ui.view.TimeAxisView;
import com.velbezo.mylibrary.ui.view.VideoSurfaceView;
import com.velbezo.ymlibrary.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class VideoPlayActivity extends RootActivity<VideoPlayPresenter> implements SteerView.OnDirectionListener, SurfaceHolder.Callback, VideoPlayContract.View, BaseActivity.DoNext {

    /**
     * These are message codes for mHandler and must stay distinct from each other.
     */
    private static final int UPDATE_TALK_TIME = 4387;
    private static final int UPDATE_LAND_TALK_TIME = 4388;
    private static final int GET_DEVICE_STORAGE_MESSAGE = 4389;

    private boolean isNoticeOverFlow;

    private String deviceSerial;    //设备序列号
    private int mPreview;//是否预览权限
    private int mPlayback;//是否回放权限

    String userdata = "";
    private Calendar calendar;
    private boolean canSetup = true;
    private NetBroadcastReceiver mNetBroadcastReceiver;

    private Dialog dialog;
    private InputDialog.Builder builder;
    private String recordFile;
    private boolean needGrayLine = true;
    private boolean isSpeak;
    /**
     * 录像时间
     */
    long recordTime;
    private CameraInfo.CameraMode mSaveCameraMode = null;   // 保存切换为后台(隐藏)前的工作模式

    // 工作模式
    private boolean mPlay;
    private boolean mOpenLiveTalkUI, mOpenLiveCloudOperatorUI = false;

    // 定时器
    private Timer updateRecordTimer, updateRealPlayFlowTimer;
    private TimerTask updateRecordTimerTask, updateRealPlayFlowTimerTask;

    private SparseArray<View> views = new SparseArray<>();

    private long adPlayTime;
    private int mAdVideoCount;
    private Timer mAdVideoTimer;
    private boolean mIsScanOtherDevice;
    private boolean mIsTestDevice;
    private RadioGroup.OnCheckedChangeListener radioGroupListener;
    private String userId;
    private boolean isSurfaceDestroyed = false;
    private long talkSecond = 0L;
    private long landtalkSecond = 0L;
    private long lastOperatoCloudTime = 0L;
    private long lastLandOperatoCloudTime = 0L;
    private long selectCloudStoragePosition = 0L;
    private boolean isSupportPTZ = false;
    private boolean isFirstEnter = true;
    private Map<SteerView.Direction, ImageView> mPtzImageView = null;
    /**
     * LinkedHashSet keeps the quality levels in insertion order and drops duplicates.
     */
    private LinkedHashSet<EZConstants.EZVideoLevel> videoQualitySet = new LinkedHashSet<>();
    private LoginResponseBean userData = null;
    private List<String> rights = new ArrayList<>();
    /**
     * Network calls are collected here so onDestroy can cancel them.
     */
    Set<Call> setCall = new HashSet<>();

    ScreenDirectionView ct_fullScreenDirectionView;
    FrameLayout fl_display;
    FrameLayout fl_land_display;
    View grayLine;
    ImageView img_unread;
    ImageView iv_cover;
    ImageView iv_date_left;
    ImageView iv_date_right;
    ImageView iv_delete_cloud;
    ImageView iv_delete_talk;
    ImageView iv_live_record;
    ImageView iv_live_screenshot;
    ImageView iv_live_talk;
    ImageView iv_move;
    ImageView iv_move_land;
    ImageView iv_offiline;
    ImageView iv_play;
    ImageView iv_record_land;
    ImageView iv_replay;
    ImageView iv_replay_pause;
    ImageView iv_replay_record;
    ImageView iv_replay_screenshot;
    ImageView iv_scale;
    ImageView iv_screenshot_land;
    ImageView iv_setup;
    ImageView iv_stop;
    ImageView iv_talk_land;
    ImageView iv_volume;
    LinearLayout ll_live;
    View ll_main;
    LinearLayout ll_quality;
    LinearLayout ll_replay;
    Button mBtnActVideoCountDown;
    Button mBtnActVideoJump;
    ProgressBar pb_video_ad;
    RadioButton rb_center_storage;
    RadioButton rb_front_storage;
    RadioGroup rg_storage_position;
    RelativeLayout rl_cloud;
    RelativeLayout rl_cover_play;
    RelativeLayout rl_land_cloud;
    RelativeLayout rl_land_talk;
    RelativeLayout rl_play_menu;
    RelativeLayout rl_talk;
    RelativeLayout rl_title;
    RelativeLayout rl_video_ad;
    View rootView;
    SteerView st_cloud_icon;
    Banner storage_ad_banner;
    VideoSurfaceView surfaceView;
    TimeAxisView timeShaftView;
    TextView tvToolBarTitle;
    TextView tv_date;
    TextView tv_device_name;
    TextView tv_fullScreenExitPTZ;
    TextView tv_land_delete_talk;
    TextView tv_land_talk_time;
    TextView tv_quality;
    TextView tv_quality_changing;
    TextView tv_quality_chaoqing;
    TextView tv_quality_gaoqing;
    TextView tv_quality_junheng;
    TextView tv_quality_liuchang;
    TextView tv_rate;
    TextView tv_talk_time;

    @Override
    public void onNext() {
        finish();
    }

    private Handler mHandler = new MyHandler();
    /**
     * This handler is bound to the main looper, so work posted from any thread runs on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;

    private boolean isPlayedAd = true;
    /**
     * 是否暂停了播放
     */
    private boolean mIsPauseYsAd = true;

    String[] sounds;

    /**
     * 设备信息
     */
    private EZCameraInfo mEZCameraInfo;//萤石云摄像头信息
    private CameraInfo mCameraInfo;//自定义摄像头信息
    private EZPlayer mEZPlayer;
    /**
     * This touches a view, so it must run on the UI thread.
     */
    private Runnable mThumbnailGoneRunnable = new Runnable() {

        @Override
        public void run() {
            findViewById(R.id.iv_thumbnail).setVisibility(View.GONE);
        }
    };


    private long mStreamFlow = 0L;

    @Override
    protected void onStart() {
        super.onStart();
        // RECORD_AUDIO is requested on every start. A grant does nothing here, and a denial goes
        // to startScanWithPermission.
        AndPermission.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {

                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        startScanWithPermission();
                    }
                })
                .start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //通过广播监听网络变化
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetBroadcastReceiver, filter);


    }


    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume. Every resume registers a new
        // receiver instance, and unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        unregisterReceiver(mNetBroadcastReceiver);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (null != mCameraInfo) {
            // The mode is captured before closeAll runs, so the state from before backgrounding is
            // kept.
            mSaveCameraMode = mCameraInfo.getMode();
        }

        try {
            // A playing ad is only paused, so the stream keeps running. Otherwise playback is torn
            // down.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mIsPauseYsAd = true;
            } else {
                closeAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeAll();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // onPause may already have paused the ad. This repeats the check because isPlaying is
        // false after a pause.
        try {
            //退到后台时暂停播放广告
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mIsPauseYsAd = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // closeAll runs with isSurfaceDestroyed set to true only while the activity is finishing,
        // and the flag is cleared again right after it returns.
        if (isFinishing()) {
            isSurfaceDestroyed = true;
            closeAll();
            isSurfaceDestroyed = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        views.clear();

        if (null != st_cloud_icon) {
            st_cloud_icon.stop();
        }
        //停止轮播
        if (null != storage_ad_banner) {
            storage_ad_banner.stopAutoPlay();
        }

        //取消网络请求
        try {
            // Every request added to setCall is cancelled here, so none can call back into a
            // destroyed activity. Cancelling is skipped for calls already cancelled.
            for (Call call : setCall) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the flow timer is cancelled here.
        if (updateRealPlayFlowTimer != null)
            updateRealPlayFlowTimer.cancel();

        if (null != mediaPlayer) {
            // Set to null after release so the null checks in onPause and onStop skip the released
            // player.
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    String accId = "";
    String devId = "";
    String platid = "";
    String channel_name = "";
    /**
     * This is the default for sound settings: six comma-separated fields, 11 characters.
     */
    String soundmethod = "1,1,0,1,1,5";
    int cameraNo = 0;

    /**
     * 初始化UI和部分数据
     */
    private void init() {

        accId = getIntent().getStringExtra("accid");
        devId = getIntent().getStringExtra("devId");
        platid = getIntent().getStringExtra("platid");
        channel_name = getIntent().getStringExtra("channel_name");
        // cameraNo stays 0 when the extra is missing or empty. A non-numeric value throws
        // NumberFormatException.
        if (StringUtil.notEmpty(getIntent().getStringExtra("cameraNo"))) {
            cameraNo = Integer.parseInt(getIntent().getStringExtra("cameraNo"));
        }
        userdata = getIntent().getStringExtra("userData");

        soundmethod = getIntent().getStringExtra("soundmethod");
        // A value shorter than 10 characters falls back to the six-field default, so "1,1,0,1,1"
        // (9 characters) is replaced while the 11-character default passes. Anything that passes
        // is split on commas as is, so sounds may hold fewer or more than six entries.
        if (StringUtil.empty(soundmethod) || soundmethod.length() < 10) {
            soundmethod = "1,1,0,1,1,5";
        }
        sounds = soundmethod.split(",");
        Log.e("返回数据", String.valueOf(userdata));
        if (StringUtil.notEmpty(userdata)) {
            userData = JSONObject.parseObject(userdata, LoginResponseBean.class);
            if (null != userData) {
                if (null != userData.right) {
                    // Arrays.asList returns a fixed-size list backed by the array, so add and
                    // remove on rights throw UnsupportedOperationException.
                    String[] ss = userData.right.split(",");
                    rights = Arrays.asList(ss);
                }
            }
        }
        // The "preview" and "playback" extras must hold integer strings. Integer.parseInt throws
        // NumberFormatException on null or non-numeric text, unlike cameraNo above, which is
        // parsed only when present.
        mPreview = Integer.parseInt(getIntent().getStringExtra("preview"));
        mPlayback = Integer.parseInt(getIntent().getStringExtra("playback"));
        img_unread = (ImageView) findViewById(R.id.img_unread);
        img_unread.setOnClickListener(this);

        findViewById(R.id.tv_toolbar_back).setOnClickListener(this);
        tvToolBarTitle = (TextView) findViewById(R.id.tvToolBarTitle);
        tvToolBarTitle.setText("视频应用");


        rootView = findViewById(R.id.rootView);
        ll_main = findViewById(R.id.ll_main);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_offiline = (ImageView) findViewById(R.id.iv_offiline);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        surfaceView = (VideoSurfaceView) findViewById(R.id.surfaceView);

        iv_replay = (ImageView) findViewById(R.id.iv_replay);
        iv_setup = (ImageView) findViewById(R.id.iv_setup);
        grayLine = findViewById(R.id.line_bottom_gray);
        rl_play_menu = (RelativeLayout) findViewById(R.id.rl_play_menu);

        tv_rate = (TextView) findViewById(R.id.tv_rate);
        ll_quality = (LinearLayout) findViewById(R.id.ll_quality);
        tv_quality_chaoqing = (TextView) findViewById(R.id.tv_quality_chaoqing);
        tv_quality_gaoqing = (TextView) findViewById(R.id.tv_quality_gaoqing);
        tv_quality_junheng = (TextView) findViewById(R.id.tv_quality_junheng);// 均衡
        tv_quality_liuchang = (TextView) findViewById(R.id.tv_quality_liuchang);// 流畅
        tv_quality = (TextView) findViewById(R.id.tv_quality);

        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        iv_volume = (ImageView) findViewById(R.id.iv_volume);
        iv_screenshot_land = (ImageView) findViewById(R.id.iv_screenshot_land);
        iv_record_land = (ImageView) findViewById(R.id.iv_record_land);
        iv_talk_land = (ImageView) findViewById(R.id.iv_talk_land);
        iv_move_land = (ImageView) findViewById(R.id.iv_move_land);
        iv_move = (ImageView) findViewById(R.id.iv_move);
        iv_scale = (ImageView) findViewById(R.id.iv_scale);

        ll_live = (LinearLayout) findViewById(R.id.ll_live);
        iv_live_screenshot = (ImageView) findViewById(R.id.iv_live_screenshot);
        iv_live_record = (ImageView) findViewById(R.id.iv_live_record);
        iv_live_talk = (ImageView) findViewById(R.id.iv_live_talk);
        iv_delete_talk = (ImageView) findViewById(R.id.iv_delete_talk);

        ll_replay = (LinearLayout) findViewById(R.id.ll_replay);
        iv_replay_screenshot = (ImageView) findViewById(R.id.iv_replay_screenshot);
        iv_replay_pause = (ImageView) findViewById(R.id.iv_replay_pause);
        iv_replay_record = (ImageView) findViewById(R.id.iv_replay_record);

        timeShaftView = (TimeAxisView) findViewById(R.id.timeShaftView);
        iv_date_left = (ImageView) findViewById(R.id.iv_date_left);
        iv_date_right = (ImageView) findViewById(R.id.iv_date_right);
        tv_date = (TextView) findViewById(R.id.tv_date);

        fl_display = (FrameLayout) findViewById(R.id.fl_display);
        rl_cover_play = (RelativeLayout) findViewById(R.id.rl_cover_play);
        tv_quality_changing = (TextView) findViewById(R.id.tv_quality_changing);

        rl_talk = (RelativeLayout) findViewById(R.id.rl_talk);
        tv_talk_time = (TextView) findViewById(R.id.tv_talk_time);

        fl_land_display = (FrameLayout) findViewById(R.id.fl_land_display);

        rl_land_talk = (RelativeLayout) findViewById(R.id.rl_land_talk);
        tv_land_talk_time = (TextView) findViewById(R.id.tv_land_talk_time);
        tv_land_delete_talk = (TextView) findViewById(R.id.tv_land_delete_talk);


        st_cloud_icon = (SteerView) findViewById(R.id.st_cloud_icon);
        rl_cloud = (RelativeLayout) findViewById(R.id.rl_cloud);
        iv_delete_cloud = (ImageView) findViewById(R.id.iv_delete_cloud);

        rl_land_cloud = (RelativeLayout) findViewById(R.id.rl_land_cloud);
        ct_fullScreenDirectionView = (ScreenDirectionView) findViewById(R.id.ct_fullScreenDirectionView);
        tv_fullScreenExitPTZ = (TextView) findViewById(R.id.tv_fullScreenExitPTZ);

        rg_storage_position = (RadioGroup) findViewById(R.id.rg_storage_position);
        rb_front_storage = (RadioButton) findViewById(R.id.rb_front_storage);
        rb_center_storage = (RadioButton) findViewById(R.id.rb_center_storage);

        storage_ad_banner = (Banner) findViewById(R.id.storage_ad_banner);

        pb_video_ad = (ProgressBar) findViewById(R.id.pb_video_ad);
        rl_video_ad = (RelativeLayout) findViewById(R.id.rl_video_ad);
        mBtnActVideoCountDown = (Button) findViewById(R.id.btn_act_video_count_down);
        mBtnActVideoJump = (Button) findViewById(R.id.btn_act_video_jump);
        mBtnActVideoJump.setOnClickListener(this);

        // 在子线程中查询设备信息，找到对应通道后回到主线程开始播放
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getDeviceInfo is a blocking SDK call, so it runs off the main thread.
                    EZDeviceInfo ezDeviceInfo = YSModule.getEzOpenSdkInstance().getDeviceInfo(platid);

                    // If no channel's number equals cameraNo, mCameraInfo keeps its earlier value
                    // (null on first entry), and the UI callbacks below still run.
                    for (EZCameraInfo cameraInfo : ezDeviceInfo.getCameraInfoList()) {
                        if (cameraInfo.getCameraNo() == cameraNo) {
                            mCameraInfo = new CameraInfo();

                            mCameraInfo.setMode(CameraInfo.CameraMode.LIVE);
                            mCameraInfo.setEzDeviceInfo(ezDeviceInfo);
                            mCameraInfo.setEzCameraInfo(cameraInfo);
                            mCameraInfo.setDevId(devId);
                            mCameraInfo.setDeviceId(devId);
                            mCameraInfo.setCameraName(channel_name);
                            break;
                        }
                    }
                    // mCameraInfo is written on this worker thread and read only after this hop to
                    // the main thread, which orders the write before the read.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCreatedRequest();
                            onStartPlay();
                        }
                    });

                } catch (BaseException e) {
                    e.printStackTrace();
                    ToastUtils.show("获取不到数据信息");
                    // The finish is posted through a view so it runs on the main thread, and the
                    // 1500 ms delay leaves the toast visible before the screen closes.
                    ll_main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }
            }
        }).start();

    }

    public long talkOffsetTime;

    private CustomDialog mPromptDialog;

}
