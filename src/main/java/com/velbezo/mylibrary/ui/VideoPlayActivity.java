/*
 * Runs one camera channel through EZPlayer in live or device-playback mode, with talkback, local
 * recording, snapshots, pan-tilt control, quality switching and an optional ad video before live
 * play. init reads the intent extras and fetches the device info on a worker thread to build
 * mCameraInfo. Back on the UI thread it calls onCreatedRequest and onStartPlay, which lead through
 * startLoad and initVideo to livePlayStart. The mode and status stored in mCameraInfo gate most
 * button handlers. Paired portrait and landscape buttons carry "0"/"1" tags that the toggles read
 * and rewrite together. Per-second Timers and the mHandler message loop drive the flow meter, the
 * record counter and the two talk counters, while closeAll and clickStop tear down play, talk,
 * recording and PTZ as one step.
 */
package com.velbezo.mylibrary.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.velbezo.mylibrary.YSModule;
import com.velbezo.mylibrary.ui.banner.Banner;
import com.velbezo.mylibrary.ui.banner.holder.BannerViewHolder;
import com.velbezo.mylibrary.ui.banner.holder.HolderCreator;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.image.CustomViewHolder;
import com.velbezo.mylibrary.ui.image.ImageUtils;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.module.bean.LoginResponseBean;
import com.velbezo.mylibrary.ui.module.bean.openys7.GetCloudStorageStatusResponseBean;
import com.velbezo.mylibrary.ui.net.HttpUtils;
import com.velbezo.mylibrary.ui.presenter.VideoPlayContract;
import com.velbezo.mylibrary.ui.presenter.VideoPlayPresenter;
import com.velbezo.mylibrary.ui.root.RootActivity;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.DataManager;
import com.velbezo.mylibrary.ui.utillib.DateUtil;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.velbezo.mylibrary.ui.utillib.KeyBoardUtils;
import com.velbezo.mylibrary.ui.utillib.NetUtils;
import com.velbezo.mylibrary.ui.utillib.RxUtil;
import com.velbezo.mylibrary.ui.utillib.ScreenUtil;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.StringUtil;
import com.velbezo.mylibrary.ui.utillib.TimeUtil;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.mylibrary.ui.view.CustomDialog;
import com.velbezo.mylibrary.ui.view.InputDialog;
import com.velbezo.mylibrary.ui.view.ScreenDirectionView;
import com.velbezo.mylibrary.ui.view.TimeAxisView;
import com.velbezo.mylibrary.ui.view.VideoSurfaceView;
import com.velbezo.mylibrary.ui.view.pickerview.TimePickerView;
import com.velbezo.ymlibrary.R;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.videogo.util.ConnectionDetector;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.ResourceSubscriber;
import okhttp3.Call;
import retrofit2.Response;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放界面
 * Screen for one camera: live view, playback timeline, talkback and local recording.
 * mOpenLiveTalkUI tracks whether the talk panel is open and isSpeak whether audio is currently
 * being sent; both are reset together whenever talk is closed.
 * Screen for one camera that switches between live view and playback of device-stored recordings
 * through EZPlayer. Mode and status are kept in CameraInfo.
 * Plays one camera through EZPlayer, either live or as playback, and runs an optional ad video
 * before live play. Before playing on a non-wifi network it can ask the user to confirm, because
 * that play may cost data charges.
 * Activity that plays one camera in live or playback mode and runs its PTZ, talk, recording and
 * quality controls in both orientations.
 * Screen for live view, record search and pan-tilt control of one camera. Player events arrive as
 * Handler messages on mHandler. The record searches and the snapshot run as AsyncTasks and touch
 * views only in onPostExecute.
 */
public class VideoPlayActivity extends RootActivity<VideoPlayPresenter> implements SteerView.OnDirectionListener, SurfaceHolder.Callback, VideoPlayContract.View, BaseActivity.DoNext {

    /**
     * Private message codes for mHandler. Each talk code reschedules itself once per second while
     * its counter runs, and GET_DEVICE_STORAGE_MESSAGE routes a storage list to
     * handleDeviceStorageMessage. All three must stay distinct from the player codes 103, 206, 113
     * and 114 that MyHandler also switches on.
     */
    private static final int UPDATE_TALK_TIME = 4387;
    /**
     * Landscape twin of UPDATE_TALK_TIME. toggleScreenOrientation moves a running counter from one
     * code to the other, so only one of the two ticks at a time.
     */
    private static final int UPDATE_LAND_TALK_TIME = 4388;
    private static final int GET_DEVICE_STORAGE_MESSAGE = 4389;

    /**
     * Set only by showWifiFlowRemind and never cleared in this class. The flow meter checks it
     * before reminding, so the data-limit dialog appears at most once per activity instance.
     */
    private boolean isNoticeOverFlow;//是否提示过超过流量

    /**
     * Taken from the device info in startLoad and sent as the serial in the cloud-storage status
     * request made by clickStoragePositionSelect.
     */
    private String deviceSerial;    //设备序列号
    /**
     * Parsed from the "preview" string extra in init. clickLivePlay refuses to play when this is 0
     * and mIsScanOtherDevice is set.
     */
    private int mPreview;//是否预览权限
    /**
     * Parsed from the "playback" string extra. With mIsScanOtherDevice set, the replay button
     * opens playback only when this is 1 and otherwise finishes the screen.
     */
    private int mPlayback;//是否回放权限

    /**
     * Raw JSON from the "userData" extra; init logs it and parses it into userData.
     */
    String userdata = "";
    /**
     * Day shown on the playback axis. initVideo creates it, and the date arrows and the picker
     * change it in place. clickPlayback, initCloudStorageLabel and the pause button all read it,
     * so any change here moves every later search to that day.
     */
    private Calendar calendar;
    //是否允许设置
    private boolean canSetup = true;
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so
     * every registration is paired with one removal.
     */
    private NetBroadcastReceiver mNetBroadcastReceiver;

    /**
     * Holds the verification-code dialog built by initDialog.
     */
    private Dialog dialog;
    /**
     * Kept as a field because the dialog's positive button reads the typed code back through
     * builder.getEditText().
     */
    private InputDialog.Builder builder;
    /**
     * Path of the file being recorded. The stop branches of clickLiveRecord and
     * changePlaybackRecord load this path as the thumbnail, so it still names the last recording
     * that was started.
     */
    private String recordFile;
    //是否需要显示横隔开线
    private boolean needGrayLine = true;
    /**
     * Besides the talk icons, toggleScreenOrientation reads this flag to carry a running talk
     * counter from one orientation's timer to the other.
     */
    private boolean isSpeak;//当前是否开启了语音
    /**
     * 录像时间
     */
    long recordTime;
    /**
     * onPause stores the mode here, and onStartPlay writes it back into mCameraInfo when it is not
     * null, so a new start keeps live or playback as it was.
     */
    private CameraInfo.CameraMode mSaveCameraMode = null;   // 保存切换为后台(隐藏)前的工作模式

    // 工作模式
    private boolean mPlay;
    // 数据
    //是否打开实况云台操作界面
    private boolean mOpenLiveTalkUI, mOpenLiveCloudOperatorUI = false; //是否是开启通话界面 // 是否处于对讲状态

    // 定时器
    //录像定时器
    private Timer updateRecordTimer, updateRealPlayFlowTimer;
    /**
     * Each Timer is cancelled and replaced with a new one rather than rescheduled, because a
     * cancelled java.util.Timer refuses further schedules.
     */
    private TimerTask updateRecordTimerTask, updateRealPlayFlowTimerTask;

    /**
     * Cache filled by getView, so each id is looked up only once; onDestroy clears it.
     */
    private SparseArray<View> views = new SparseArray<>();

    private long adPlayTime;
    /**
     * Seconds elapsed in the ad countdown. The shown number is the ad duration minus this count,
     * so a 15-second ad shows 15s, 14s and so on down to 0s, when the skip and countdown buttons
     * hide.
     */
    private int mAdVideoCount;
    /**
     * 定时器
     */
    private Timer mAdVideoTimer;
    /**
     * From the "isScanOther" extra, default true. When set, the live and playback rights come from
     * mPreview and mPlayback; otherwise they come from userData's account type and rights list.
     */
    private boolean mIsScanOtherDevice;
    /**
     * From the "mIsTestDevice" extra. When true, most control handlers only show
     * test_device_not_support_operate and livePlayStart skips the ad. onStartPlay also asks before
     * the first play on any network other than wifi.
     */
    private boolean mIsTestDevice;
    /**
     * Stored so that initCloudStorageLabel can detach it around its own setChecked calls and
     * reattach the same instance afterwards.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupListener;
    private String userId;
    //surfaceView是否已销毁
    private boolean isSurfaceDestroyed = false;
    /**
     * Seconds shown by the portrait talk counter. Each UPDATE_TALK_TIME message adds one, and
     * initTalkTime and closeTalkTime reset it to 0.
     */
    private long talkSecond = 0L;//手机主动开启对讲的时长
    /**
     * Landscape counterpart, advanced by UPDATE_LAND_TALK_TIME; toggleScreenOrientation copies it
     * to and from talkSecond when the orientation changes during talk.
     */
    private long landtalkSecond = 0L;//横屏开启对讲时长
    /**
     * Time of the last portrait PTZ command. onDirection sends at most one command per second, and
     * a value of 0 lets the next direction be sent at once.
     */
    private long lastOperateCloudTime = 0L;
    /**
     * The same one-second throttle for landscape drags in onFullScreenCloudMove.
     * onFullScreenCloudTouchFinished resets it to 0 so a new drag acts immediately.
     */
    private long lastLandOperateCloudTime = 0L;
    /**
     * In initCloudStorageLabel, 0 loads device-storage records and 1 loads cloud records. No other
     * value is handled there, so any other value loads nothing.
     */
    private long selectCloudStoragePosition = 0L;
    //是否支持PTZ
    private boolean isSupportPTZ = false;
    /**
     * Lets onStartPlay start live play only on its first run; later runs only restore the mode and
     * resume the ad.
     */
    private boolean isFirstEnter = true;
    // 方向控制图片（来控制图片的状态，正常，按下）
    private Map<SteerView.Direction, ImageView> mPtzImageView = null;
    /**
     * 当前清晰度集合
     */
    private LinkedHashSet<EZConstants.EZVideoLevel> videoQualitySet = new LinkedHashSet<>();
    /**
     * Stays null when the "userData" extra is empty. The rights checks in this class treat a null
     * userData as allowed, and account types 1 and 4 also bypass the rights list.
     */
    private LoginResponseBean userData = null;
    /**
     * Codes from userData.right split on commas, so "a,b" gives ["a","b"]. Arrays.asList returns a
     * fixed-size list, which works here because the list is only searched with contains.
     */
    private List<String> rights = new ArrayList<>();
    /**
     * OkHttp calls that onDestroy and stopPlayAndDownloadYSAd cancel when they are not already
     * cancelled.
     */
    Set<Call> setCall = new HashSet<>();

    ScreenDirectionView ct_fullScreenDirectionView;
    // UI控件
    FrameLayout fl_display;
    FrameLayout fl_land_display;
    View grayLine;
    ImageView img_unread;
    ImageView iv_cover;
    ImageView iv_date_left;
    ImageView iv_date_right;
    //右上角云台默认删除按钮和移动按钮
    ImageView iv_delete_cloud;
    //语音对讲
    ImageView iv_delete_talk;
    ImageView iv_live_record;
    ImageView iv_live_screenshot;
    //直播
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
    //云台方向控制
    SteerView st_cloud_icon;
    Banner storage_ad_banner;
    VideoSurfaceView surfaceView;
    TimeAxisView timeShaftView;
    TextView tvToolBarTitle;
    TextView tv_date;
    TextView tv_device_name;
    TextView tv_fullScreenExitPTZ;
    //全屏语音对讲关闭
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

    /**
     * The activity's own BaseActivity.DoNext callback; running it closes the screen.
     */
    @Override
    public void onNext() {
        finish();
    }

    /**
     * Created during construction on the main thread, so its messages run there. EZPlayer posts
     * its events here after setHandler, and the talk counters and the flow, record and thumbnail
     * runnables also go through it.
     */
    private Handler mHandler = new MyHandler();
    /**
     * Bound explicitly to the main looper. The ad countdown TimerTask runs on the Timer's own
     * thread and posts its view updates through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ad video player. startLoad creates it, and setHavePlayAd, clickPlayback and onDestroy
     * release it and set it to null, so later null checks skip a released player.
     */
    private MediaPlayer mediaPlayer;

    /**
     * true means the ad step is done, and livePlayStart then calls clickLivePlay directly. It
     * starts as true, and clickPlayback and setHavePlayAd set it to true again.
     */
    private boolean isPlayedAd = true;
    /**
     * 是否暂停了播放
     */
    private boolean mIsPauseYsAd = true;

    /**
     * Settings split from soundmethod. Index 1 ("1" turns on both the non-wifi prompt and the data
     * reminder) and index 2 (the data-limit choice) are read elsewhere in the class.
     */
    String[] sounds;

    /**
     * 设备信息
     */
    /**
     * 播放摄像机信息
     */
    private EZCameraInfo mEZCameraInfo;//萤石云摄像头信息
    //预览实例
    /**
     * 视频数据
     **/
    private CameraInfo mCameraInfo;//自定义摄像头信息
    /**
     * EZPlayer
     */
    private EZPlayer mEZPlayer;
    /**
     * A single shared instance, so clickLiveScreenshot can remove a pending hide before posting a
     * new one and each capture gets a full 4-second thumbnail.
     */
    private Runnable mThumbnailGoneRunnable = new Runnable() {

        @Override
        public void run() {
            findViewById(R.id.iv_thumbnail).setVisibility(View.GONE);
        }
    };


    /**
     * Total stream bytes read at the previous flow-meter tick. updateRealPlayFlowTv resets it to 0
     * when a meter starts, so the first tick's rate equals the total so far.
     */
    private long mStreamFlow = 0L;
    /**
     * The surface callback that clickPlayback added last.
     */
    private SurfaceHolder.Callback playbackSurfaceCallback;

    /**
     * Asks for RECORD_AUDIO each time the screen starts. A grant does nothing more, while a denial
     * opens startScanWithPermission's dialog, whose only button finishes the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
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


    /**
     * Registers for both the wifi state action and the connectivity action; NetBroadcastReceiver
     * acts only on the connectivity one.
     */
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


    /**
     * The receiver is removed first so it cannot fire on a paused screen. If the ad is playing it
     * is only paused and the stream is left as it is; otherwise closeAll stops live play or
     * playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetBroadcastReceiver);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (null != mCameraInfo) {
            mSaveCameraMode = mCameraInfo.getMode();
        }

        try {
            // If the MediaPlayer is in a bad state, the exception lands in the catch, which still
            // calls closeAll so the stream does not keep running.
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

    /**
     * Pauses a running ad in the same way onPause does; when the activity is finishing, the block
     * below also stops the stream.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            //退到后台时暂停播放广告
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mIsPauseYsAd = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // While finishing, isSurfaceDestroyed is held true during closeAll so that closeAll skips
        // the GetCoverTask capture for a screen that is going away. It is reset to false
        // afterwards.
        if (isFinishing()) {
            isSurfaceDestroyed = true;
            closeAll();
            isSurfaceDestroyed = false;
        }
    }

    /**
     * Releases what the activity holds: the view cache, the steer view, the banner auto-play,
     * pending calls, the flow timer and the ad player.
     */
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
            // setCall is a HashSet, so the order of the cancels is not defined. Any exception is
            // only printed, so the rest of onDestroy still runs.
            for (Call call : setCall) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (updateRealPlayFlowTimer != null)
            updateRealPlayFlowTimer.cancel();

        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /*录像
   *
   * */
    String accId = "";
    /**
     * Intent values read in init. accId names the folder for recordings and snapshots, platid is
     * the serial passed to getDeviceInfo, and channel_name becomes the camera name.
     */
    String devId = "";
    String platid = "";
    String channel_name = "";
    /**
     * Default settings string. Split on commas it gives six entries, with "1" at index 1 (non-wifi
     * prompt on) and "0" at index 2 (no data limit).
     */
    String soundmethod = "1,1,0,1,1,5";
    /**
     * Channel number matched against the device's camera list; it stays 0 when the "cameraNo"
     * extra is missing or empty.
     */
    int cameraNo = 0;

    /**
     * 初始化UI和部分数据
     */
    private void init() {

        // init runs from initView, so these fields are set before initVideo creates the click
        // handlers that read them.
        accId = getIntent().getStringExtra("accid");
        devId = getIntent().getStringExtra("devId");
        platid = getIntent().getStringExtra("platid");
        channel_name = getIntent().getStringExtra("channel_name");
        // Parsed only when the extra is non-empty; a non-numeric value still throws
        // NumberFormatException from Integer.parseInt.
        if (StringUtil.notEmpty(getIntent().getStringExtra("cameraNo"))) {
            cameraNo = Integer.parseInt(getIntent().getStringExtra("cameraNo"));
        }
        userdata = getIntent().getStringExtra("userData");

        soundmethod = getIntent().getStringExtra("soundmethod");
        // A null, empty or shorter-than-10-character value is replaced by the default, which
        // yields the six entries that later code indexes.
        if (StringUtil.empty(soundmethod) || soundmethod.length() < 10) {
            soundmethod = "1,1,0,1,1,5";
        }
        sounds = soundmethod.split(",");
        Log.e("返回数据", String.valueOf(userdata));
        if (StringUtil.notEmpty(userdata)) {
            // fastjson maps the JSON onto LoginResponseBean. The rights list is filled only when
            // both the bean and its right field are non-null; otherwise it stays the empty
            // ArrayList.
            userData = JSONObject.parseObject(userdata, LoginResponseBean.class);
            if (null != userData) {
                if (null != userData.right) {
                    rights = Arrays.asList(userData.right.split(","));
                }
            }
        }
        // Both extras must be present and numeric, because Integer.parseInt throws on null or
        // non-digit input and init would stop here.
        mPreview = Integer.parseInt(getIntent().getStringExtra("preview"));
        mPlayback = Integer.parseInt(getIntent().getStringExtra("playback"));
        img_unread = findViewById(R.id.img_unread);
        img_unread.setOnClickListener(this);

        findViewById(R.id.tv_toolbar_back).setOnClickListener(this);
        tvToolBarTitle = findViewById(R.id.tvToolBarTitle);
        tvToolBarTitle.setText("视频应用");


        rootView = findViewById(R.id.rootView);
        ll_main = findViewById(R.id.ll_main);
        rl_title = findViewById(R.id.rl_title);
        iv_cover = findViewById(R.id.iv_cover);
        iv_offiline = findViewById(R.id.iv_offiline);
        iv_play = findViewById(R.id.iv_play);
        tv_device_name = findViewById(R.id.tv_device_name);
        surfaceView = findViewById(R.id.surfaceView);

        iv_replay = findViewById(R.id.iv_replay);
        iv_setup = findViewById(R.id.iv_setup);
        grayLine = findViewById(R.id.line_bottom_gray);
        rl_play_menu = findViewById(R.id.rl_play_menu);

        tv_rate = findViewById(R.id.tv_rate);
        ll_quality = findViewById(R.id.ll_quality);
        tv_quality_chaoqing = findViewById(R.id.tv_quality_chaoqing);
        tv_quality_gaoqing = findViewById(R.id.tv_quality_gaoqing);
        tv_quality_junheng = findViewById(R.id.tv_quality_junheng);// 均衡
        tv_quality_liuchang = findViewById(R.id.tv_quality_liuchang);// 流畅
        tv_quality = findViewById(R.id.tv_quality);

        iv_stop = findViewById(R.id.iv_stop);
        iv_volume = findViewById(R.id.iv_volume);
        iv_screenshot_land = findViewById(R.id.iv_screenshot_land);
        iv_record_land = findViewById(R.id.iv_record_land);
        iv_talk_land = findViewById(R.id.iv_talk_land);
        iv_move_land = findViewById(R.id.iv_move_land);
        iv_move = findViewById(R.id.iv_move);
        iv_scale = findViewById(R.id.iv_scale);

        ll_live = findViewById(R.id.ll_live);
        iv_live_screenshot = findViewById(R.id.iv_live_screenshot);
        iv_live_record = findViewById(R.id.iv_live_record);
        iv_live_talk = findViewById(R.id.iv_live_talk);
        iv_delete_talk = findViewById(R.id.iv_delete_talk);

        ll_replay = findViewById(R.id.ll_replay);
        iv_replay_screenshot = findViewById(R.id.iv_replay_screenshot);
        iv_replay_pause = findViewById(R.id.iv_replay_pause);
        iv_replay_record = findViewById(R.id.iv_replay_record);

        timeShaftView = findViewById(R.id.timeShaftView);
        iv_date_left = findViewById(R.id.iv_date_left);
        iv_date_right = findViewById(R.id.iv_date_right);
        tv_date = findViewById(R.id.tv_date);

        fl_display = findViewById(R.id.fl_display);
        rl_cover_play = findViewById(R.id.rl_cover_play);
        tv_quality_changing = findViewById(R.id.tv_quality_changing);

        rl_talk = findViewById(R.id.rl_talk);
        tv_talk_time = findViewById(R.id.tv_talk_time);

        fl_land_display = findViewById(R.id.fl_land_display);

        rl_land_talk = findViewById(R.id.rl_land_talk);
        tv_land_talk_time = findViewById(R.id.tv_land_talk_time);
        tv_land_delete_talk = findViewById(R.id.tv_land_delete_talk);


        st_cloud_icon = findViewById(R.id.st_cloud_icon);
        rl_cloud = findViewById(R.id.rl_cloud);
        iv_delete_cloud = findViewById(R.id.iv_delete_cloud);

        rl_land_cloud = findViewById(R.id.rl_land_cloud);
        ct_fullScreenDirectionView = findViewById(R.id.ct_fullScreenDirectionView);
        tv_fullScreenExitPTZ = findViewById(R.id.tv_fullScreenExitPTZ);

        rg_storage_position = findViewById(R.id.rg_storage_position);
        rb_front_storage = findViewById(R.id.rb_front_storage);
        rb_center_storage = findViewById(R.id.rb_center_storage);

        storage_ad_banner = findViewById(R.id.storage_ad_banner);

        pb_video_ad = findViewById(R.id.pb_video_ad);
        rl_video_ad = findViewById(R.id.rl_video_ad);
        mBtnActVideoCountDown = findViewById(R.id.btn_act_video_count_down);
        mBtnActVideoJump = findViewById(R.id.btn_act_video_jump);
        mBtnActVideoJump.setOnClickListener(this);

        // 在子线程中查询设备信息，找到对应通道后回到主线程开始播放
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getDeviceInfo is a blocking SDK call, which is why this body runs on its own
                    // thread. The device is looked up by platid, and cameraNo then picks the
                    // channel.
                    EZDeviceInfo ezDeviceInfo = YSModule.getEzOpenSdkInstance().getDeviceInfo(platid);

                    // The first camera whose number equals cameraNo is used. If none matches,
                    // mCameraInfo stays null, and onCreatedRequest falls back to the DEVICE_SERIAL
                    // and CAMERA_NO extras or finishes the screen.
                    for (EZCameraInfo cameraInfo : ezDeviceInfo.getCameraInfoList()) {
                        if (cameraInfo.getCameraNo() == cameraNo) {
                            mCameraInfo = new CameraInfo();

                            mCameraInfo.setMode(CameraInfo.CameraMode.LIVE);
                            mCameraInfo.setEzDeviceInfo(ezDeviceInfo);
                            mCameraInfo.setEzCameraInfo(cameraInfo);
                            mCameraInfo.setDevId(devId);
                            mCameraInfo.setDeviceId(devId);
                            mCameraInfo.setCameraName(channel_name);
                            // Any status other than 1 marks the channel offline; startLoad then
                            // shows device_offline and finishes.
                            mCameraInfo.setOffline(ezDeviceInfo.getStatus() != 1);
                            break;
                        }
                    }
                    // Both calls touch views, so they run on the UI thread. onCreatedRequest runs
                    // first because it may finish the screen or set up the player fields through
                    // startLoad, and onStartPlay checks isFinishing for the first case.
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
                    // Posting through a view runs finish on the UI thread 1500 ms later, so the
                    // toast has time to show first.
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

    /**
     * Time of the last press on the half-duplex talk icon; the up or cancel event measures the
     * length of the hold against it.
     */
    public long talkOffsetTime;

    /**
     * 自定义弹框提示
     */
    private CustomDialog mPromptDialog;

    /**
     * Starts play once the camera is known. It restores the saved mode and resumes a paused ad. It
     * then either opens playback for an alarm intent or, on the first entry only, starts live
     * play.
     */
    private void onStartPlay() {
        // An offline or missing device has already closed the screen.
        if (isFinishing()) {
            return;
        }
        if (mCameraInfo == null) {
            ToastUtils.show("获取不到数据信息");
            iv_cover.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
            return;
        }
        // Shows the offline drawable as the cover placeholder until a stream draws over it.
        iv_cover.setImageResource(R.drawable.offline);
        if (mCameraInfo.getEzDeviceInfo() == null) {
            ToastUtils.show(R.string.request_data_empty);
            return;
        }
        // Null on the first run, since onPause has not stored a mode yet.
        if (mSaveCameraMode!=null) {
            mCameraInfo.setMode(mSaveCameraMode);
        }
        //广告视频处于暂停状态且未在播放时，恢复播放
        if (mIsPauseYsAd && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            // Resumes an ad that onPause or onStop paused, and clears the pause flag so that
            // startPlayAdVideo no longer returns early.
            mediaPlayer.start();
            mIsPauseYsAd = false;
        }
        //如果闹铃回放不为空，直接回放
        int alarmPlayBackTime = getIntent().getIntExtra("ALARM_VIDEO_PLAYBACK_TIME", -1000000);
        // -1000000 is the default for a missing extra, so any other value, 0 included, counts as
        // an alarm playback request.
        if (alarmPlayBackTime != -1000000) {
            // performClick runs the replay button's listener, so the test-device and permission
            // checks apply to alarm playback too.
            iv_replay.performClick();
        } else {
            //第一次进来播放
            if (isFirstEnter) {
                // Cleared before playing, so a later onStartPlay call does not start live play a
                // second time.
                isFirstEnter = false;
                // This first-play prompt is only for test devices and covers every network state
                // other than wifi. The play button, by contrast, checks sounds[1] and mobile
                // networks only.
                if (getIntent().getBooleanExtra("mIsTestDevice", false) && NetUtils.getNetWorkState(getContext()) != ConnectivityManager.TYPE_WIFI) {
                    // A new dialog is built only when none exists, or when the old one is hidden
                    // and the activity is still alive; while a dialog shows, the request is
                    // ignored. Cancelling this dialog calls closeAll.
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
     * Looks up an id once and caches the view. Because of the unchecked cast, a wrong target type
     * fails with ClassCastException at the caller's assignment rather than here.
     */
    public <T extends View> T getView(int layoutId) {
        View v = views.get(layoutId);
        if (v == null) {
            v = findViewById(layoutId);
            views.put(layoutId, v);
        }
        return (T) v;
    }

    /**
     * Presenter callback for loadHttpYsInfo. Success runs startLoad and then onStartPlay, the same
     * pair that init reaches; failure shows video_not_play and finishes.
     */
    @Override
    public void showHttpYsInfoResult(boolean success, CameraInfo cameraInfo) {
        if (success) {
            startLoad(cameraInfo);
            onStartPlay();
        } else {
            ToastUtils.show(R.string.video_not_play);
            finish();
        }

    }

    /**
     * init must run first because it binds rootView, which the padding below uses.
     */
    @Override
    protected void initView() {
        init();
        // On KitKat and later the status bar is made translucent, so the root gets top padding
        // equal to the status bar height to keep content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rootView.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            rootView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Fills in the name from cached data, then either loads the camera directly or asks the
     * presenter for it when any of the three objects is missing.
     */
    private void onCreatedRequest() {
        //有缓存数据时先用缓存数据填充名称
        if (mCameraInfo != null) {
            tv_device_name.setText(StringUtil.setTextContent(mCameraInfo.getCameraName(), getStringById(R.string.unNamed)));
        }
        if (mCameraInfo == null || mCameraInfo.getEzCameraInfo() == null || mCameraInfo.getEzDeviceInfo() == null) {
            //如果缓存为空，需要请求接口获取数据
            if (mCameraInfo == null || mCameraInfo.getEzCameraInfo() == null || mCameraInfo.getEzDeviceInfo() == null) {
                Intent intent = getIntent();
                String deviceSerial = intent.getStringExtra("DEVICE_SERIAL");
                // -1000000 marks a missing CAMERA_NO extra.
                int cameraNo = intent.getIntExtra("CAMERA_NO", -1000000);
                String deviceId = intent.getStringExtra("DEVICE_ID");
                String cameraName = intent.getStringExtra("CAMERA_NAME");
                // The presenter fallback needs both a serial and a camera number; without either,
                // the screen closes with video_not_play.
                if (!isEmpty(deviceSerial) && cameraNo != -1000000) {
                    mPresenter.loadHttpYsInfo(getContext(), deviceSerial, cameraNo, deviceId, cameraName);
                } else {
                    ToastUtils.show(R.string.video_not_play);
                    finish();
                }
                // Returns so that startLoad does not run with incomplete info;
                // showHttpYsInfoResult continues once the presenter answers.
                return;
            }


        }

        startLoad(mCameraInfo);
    }

    /**
     * Binds the activity to cameraInfo. An offline device closes the screen. Otherwise the player,
     * camera info, serial, PTZ support and intent flags are copied into fields before initVideo
     * wires the controls.
     */
    private void startLoad(CameraInfo cameraInfo) {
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
        // A fresh MediaPlayer for the ad is created on each call; nothing prepares it until
        // startPlayAdVideo sets a data source.
        mediaPlayer = new MediaPlayer();
        EZDeviceInfo mEZDeviceInfo = mCameraInfo.getEzDeviceInfo();
        if (mEZDeviceInfo != null) {
            deviceSerial = mEZDeviceInfo.getDeviceSerial();
            isSupportPTZ = mEZDeviceInfo.isSupportPTZ();
        }
        // Read after mCameraInfo is set; the handlers installed by initVideo read these flags at
        // click time.
        mIsTestDevice = intent.getBooleanExtra("mIsTestDevice", false);
        mIsScanOtherDevice = intent.getBooleanExtra("isScanOther", true);
        userId = intent.getStringExtra("userId");
        initVideo();
    }

    /**
     * In landscape, back returns to portrait instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            toggleScreenOrientation(mCameraInfo);
            return;
        }
        super.onBackPressed();
    }


    /**
     * Handles the ids registered with this in init. The skip button stops the ad and cancels its
     * countdown timer, and setHavePlayAd then moves on to live play.
     */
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




    /**
     * Wires every control of the screen and sets its initial visibility. It runs once per
     * startLoad, and its handlers read mCameraInfo and the flags when clicked.
     */
    private void initVideo() {
        if (canSetup) {
            iv_replay.setVisibility(View.VISIBLE);
        } else {
            iv_replay.setVisibility(View.INVISIBLE);
        }
        if (needGrayLine) {
            grayLine.setVisibility(View.VISIBLE);
        } else {
            grayLine.setVisibility(View.GONE);
        }

        // Each level the camera reports makes its option visible and joins videoQualitySet in
        // report order, which is the order autoChangeVideoQualityLevel falls back through. Levels
        // 0 to 3 map to fluent, balanced, HD and super clear; other values are skipped.
        if (mEZCameraInfo!=null){
            ArrayList<EZVideoQualityInfo> videoQualityInfos = mEZCameraInfo.getVideoQualityInfos();
            if (videoQualityInfos!=null){
                for (EZVideoQualityInfo qualityInfo : videoQualityInfos) {

                    switch (qualityInfo.getVideoLevel()){
                        case 0:
                            tv_quality_liuchang.setVisibility(View.VISIBLE);
                            videoQualitySet.add(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                            break;
                        case 1:
                            tv_quality_junheng.setVisibility(View.VISIBLE);
                            videoQualitySet.add(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                            break;
                        case 2:
                            tv_quality_gaoqing.setVisibility(View.VISIBLE);
                            videoQualitySet.add(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                            break;
                        case 3:
                            tv_quality_chaoqing.setVisibility(View.VISIBLE);
                            videoQualitySet.add(EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR);
                            break;
                        default:
                            break;
                    }
                }
            }
        }


        // Landscape PTZ toggle. It acts only in live mode while playing, and passes the inverse of
        // the current panel state to clickMove.
        iv_move_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsTestDevice) {
                    if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE && mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {
                        // Access is denied only when userData exists, its account type is neither
                        // 1 nor 4, and the rights list lacks CLOUD_OPERATE; a null userData
                        // passes.
                        if (userData != null && userData.accType != 1 && userData.accType != 4 && !rights.contains(Constants.RightsList.CLOUD_OPERATE)) {
                            showWarmingToastDialog(R.string.no_right);
                            return;
                        }
                        if (isSupportPTZ) {
                            clickMove(!mOpenLiveCloudOperatorUI);
                        } else {
                            ToastUtils.show(R.string.not_support_cloud);
                        }


                    }
                } else {
                    ToastUtils.show(R.string.test_device_not_support_operate);
                }
            }
        });
        // Landscape talk toggle. Unlike the portrait button it does not request RECORD_AUDIO
        // first, and it acts in live mode whatever the status, leaving the status check to
        // clickLiveTalk.
        iv_talk_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsTestDevice) {
                    if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                        if (userData == null || (userData.accType == 1 || userData.accType == 4) || rights.contains(Constants.RightsList.TALK)) {
                            clickLiveTalk();
                        } else {
                            showWarmingToastDialog(R.string.no_right);
                        }
                    }


                } else {
                    ToastUtils.show(R.string.test_device_not_support_operate);
                }
            }
        });

        // Closes the landscape talk panel and reopens sound if the camera had it on.
        tv_land_delete_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭语音对讲
                clickLandCloseTalk();
            }
        });

        // Landscape record button; both modes end in clickLiveRecord, because clickPlaybackRecord
        // only delegates to it.
        iv_record_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsTestDevice) {
                    if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                        clickLiveRecord();
                    } else {
                        clickPlaybackRecord();
                    }

                } else {
                    ToastUtils.show(R.string.test_device_not_support_operate);
                }
            }
        });
        // Landscape snapshot button; both modes reach clickLiveScreenshot, which handles live and
        // playback streams alike.
        iv_screenshot_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsTestDevice) {

                    if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                        clickLiveScreenshot();
                    } else {
                        clickPlaybackScreenshot();
                    }

                } else {
                    ToastUtils.show(R.string.test_device_not_support_operate);
                }
            }
        });

        // Toggles the quality list; onSurfaceTouch and a quality choice also hide it.
        tv_quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ll_quality.getVisibility() == View.GONE) {
                    ll_quality.setVisibility(View.VISIBLE);
                } else {
                    ll_quality.setVisibility(View.GONE);
                }
            }
        });
        // One ClearOnClickListener serves all four labels and tells them apart by view id.
        TextView[] textViews = {tv_quality_chaoqing, tv_quality_gaoqing, tv_quality_junheng, tv_quality_liuchang};
        ClearOnClickListener onClickListener = new ClearOnClickListener();
        for (TextView textView : textViews) {
            textView.setOnClickListener(onClickListener);
        }

        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickStop();
            }
        });
        //设备开启声音
        iv_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the inverse of the stored sound flag, so each tap flips sound on or off.
                clickVolume(!mCameraInfo.getOpenSound());
            }
        });
        iv_scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickScale();
            }
        });
        iv_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsTestDevice) {
                    if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE && mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {
                        if (userData == null || (userData.accType == 1 || userData.accType == 4) || rights.contains(Constants.RightsList.CLOUD_OPERATE)) {
                            if (isSupportPTZ) {
                                clickMove(!mOpenLiveCloudOperatorUI);
                            } else {
                                ToastUtils.show(R.string.not_support_cloud);
                            }
                        } else {
                            showWarmingToastDialog(R.string.no_right);
                        }
                    }
                } else {
                    ToastUtils.show(R.string.test_device_not_support_operate);
                }
            }
        });

        // Maps each direction to its arrow image once; initLandCloudDirectionImage then shows the
        // arrow for the current drag and hides the rest.
        if (mPtzImageView == null) {
            mPtzImageView = new HashMap<SteerView.Direction, ImageView>();
            mPtzImageView.put(SteerView.Direction.UP, (ImageView) findViewById(R.id.ptzUp2));
            mPtzImageView.put(SteerView.Direction.DOWN, (ImageView) findViewById(R.id.ptzDown));
            mPtzImageView.put(SteerView.Direction.LEFT, (ImageView) findViewById(R.id.ptzLeft2));
            mPtzImageView.put(SteerView.Direction.RIGHT, (ImageView) findViewById(R.id.ptzRight2));
        }
        // The portrait steer view reports its directions to onDirection.
        st_cloud_icon.setOnDirectionListener(this);
        tv_fullScreenExitPTZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLandCloudOperator();
            }
        });


        // A local formatter captured by the date listeners; yyyy-MM-dd is the form shown in
        // tv_date.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();

        tv_date.setText(format.format(calendar.getTime()));
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopupDatePicker(calendar);
            }
        });

        iv_date_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar is lenient by default, so subtracting from the day field rolls across
                // months: the 1st of March becomes the last day of February.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                tv_date.setText(format.format(calendar.getTime()));
                //回放时间设置
                onTimeShaftDateChange(calendar);

            }
        });

        iv_date_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Moves one day ahead and undoes the move if that instant lies after now. For
                // example, at 10:00 today the step reaches 10:00 tomorrow, which is in the future,
                // so the date stays where it was.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);

                if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                    return;
                } else {
                    tv_date.setText(format.format(calendar.getTime()));
                    onTimeShaftDateChange(calendar);
                }
            }
        });

        // Initial tag "1"; clickPlayback sets it to "2" when it returns to live.
        fl_display.setTag("1");
        ll_live.setVisibility(View.VISIBLE);
        ll_replay.setVisibility(View.GONE);
        // A tap on the video toggles the play menu through onSurfaceTouch; the drag callback does
        // nothing.
        surfaceView.setOnTouchEvent(new VideoSurfaceView.OnTouchEvent() {
            @Override
            public void onMoved(double x, double y) {

            }

            @Override
            public void onTouch() {
                onSurfaceTouch();

            }

            @Override
            public void onTouchFinished() {
                onSurfaceTouchFinished();


            }
        });
        // Landscape drags steer the camera through onFullScreenCloudMove, and lifting the finger
        // resets the throttle and the arrows.
        ct_fullScreenDirectionView.setOnTouchEvent(new ScreenDirectionView.OnTouchEvent() {
            @Override
            public void onMoved(double x, double y) {


                onFullScreenCloudMove(x, y);
            }

            @Override
            public void onTouch() {

            }

            @Override
            public void onTouchFinished() {

                onFullScreenCloudTouchFinished();

            }
        });
        // 直播
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the ad skip and countdown buttons before play starts.
                hideVideoAdsJumpAndCountDown();
                // "1" at index 1 turns the non-wifi prompt on.
                boolean firstNotWifi = "1".equals(sounds[1]);
                //非wifi网络提示
                if (firstNotWifi && NetUtils.getNetWorkState(getContext()) == ConnectivityManager.TYPE_MOBILE) {
                    // The same dialog guard as in onStartPlay; while a dialog shows, the tap does
                    // nothing.
                    if (mPromptDialog == null || (!mPromptDialog.isShowing() && !ViewUtils.isDestroyed(VideoPlayActivity.this))) {
                        // Confirming starts live play, while cancelling only dismisses the dialog
                        // and leaves play stopped.
                        CustomDialog.Builder builder = new CustomDialog.Builder(getContext()).setMessage("\u60a8\u6b63\u5728\u4f7f\u7528\u975ewifi\u7f51\u7edc\uff0c\u64ad\u653e\u5c06\u4ea7\u751f\u6d41\u91cf\u8d39\u7528")
                                .setPositiveButton("\u786e\u5b9a",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                livePlayStart();
                                            }
                                        })
                                .setNegativeButton("\u53d6\u6d88",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        });
                        mPromptDialog = builder.create();
                        mPromptDialog.show();
                    }
                    // On a mobile network with the prompt on, play starts only from the dialog's
                    // positive button.
                    return;
                }
                livePlayStart();

            }
        });
        // Switches between live and playback, subject to the test-device and rights checks.
        iv_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoAdsJumpAndCountDown();
                if (!mIsTestDevice) {
                    // With mIsScanOtherDevice set, the playback right is mPlayback. Otherwise
                    // rights code "9002", account type 1 or 4, or a null userData allows it. A
                    // missing right closes the screen after the toast.
                    if (mIsScanOtherDevice) {
                        if (mPlayback == 1) {
                            clickPlayback(calendar);
                        } else {
                            ToastUtils.show(R.string.no_right);
                            finish();
                        }
                    } else {
                        if (userData == null || (userData.accType == 1 || userData.accType == 4) || rights.contains("9002")) {
                            clickPlayback(calendar);
                        } else {
                            ToastUtils.show(R.string.no_right);
                            finish();
                        }
                    }


                } else {
                    ToastUtils.show(R.string.test_device_not_support_operate);
                }
            }
        });
        // Each user change of the storage radio group goes to clickStoragePositionSelect.
        radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                clickStoragePositionSelect(group, checkedId);
            }
        };
        rg_storage_position.setOnCheckedChangeListener(radioGroupListener);

        // Setup is blocked for test devices; clickSetup itself only checks mCameraInfo.
        iv_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsTestDevice) {
                    clickSetup();
                } else {
                    ToastUtils.show(R.string.test_device_not_support_operate);
                }
            }
        });
        // Portrait snapshot button for live view.
        iv_live_screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsTestDevice) {
                    clickLiveScreenshot();
                } else {
                    ToastUtils.show(R.string.test_device_not_support_operate);
                }
            }
        });
        iv_live_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsTestDevice) {
                    clickLiveRecord();
                } else {
                    ToastUtils.show(R.string.test_device_not_support_operate);
                }
            }
        });
        // Requests RECORD_AUDIO on each tap before checking the test flag and rights; a denial
        // opens the dialog that finishes the screen.
        iv_live_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(VideoPlayActivity.this)
                        .permission("android.permission.RECORD_AUDIO")
                        .callback(new PermissionListener() {

                            @Override
                            public void onSucceed(int requestCode, List<String> grantPermissions) {
                                // Successfully.
                                if (!mIsTestDevice) {
                                    if (userData == null || (userData.accType == 1 || userData.accType == 4) || rights.contains(Constants.RightsList.TALK)) {
                                        clickLiveTalk();
                                    } else {
                                        ToastUtils.show(R.string.no_right);
                                    }
                                } else {
                                    ToastUtils.show(R.string.test_device_not_support_operate);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                                // Failure.
                                startScanWithPermission();
                            }
                        })
                        .start();

            }
        });
        // Portrait talk close; it reopens sound if the camera had it on.
        iv_delete_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭语音对讲
                clickCloseTalk();
            }
        });
        iv_replay_screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlaybackScreenshot();
            }
        });
        iv_replay_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlaybackRecord();
            }
        });
        // Play/pause button for playback. Tag "1" shows the play icon and means stopped. Each tap
        // flips the tag and the icon, and mPlay records whether to start or stop.
        iv_replay_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The same non-wifi setting as the live play button; here it is consulted only
                // when starting.
                boolean firstNotWifi = "1".equals(sounds[1]);
                mPlay = false;
                // Trace: tag "1" becomes "0" with the pause icon and mPlay true, which starts
                // playback. Any other tag becomes "1" with the play icon and mPlay false, which
                // stops it.
                if ("1".equals(iv_replay_pause.getTag())) {
                    iv_replay_pause.setImageResource(R.drawable.button_xml_pause_playing_unselected);
                    iv_replay_pause.setTag("0");

                    mPlay = true;


                } else {
                    iv_replay_pause.setImageResource(R.drawable.button_xml_replay_play_unselected);
                    iv_replay_pause.setTag("1");

                    mPlay = false;
                }

                //非wifi网络提示
                if (firstNotWifi && NetUtils.getNetWorkState(getContext()) == ConnectivityManager.TYPE_MOBILE && mPlay) {
                    // This is true at this point, since the branch requires mPlay; it is copied
                    // into a final for the dialog listener.
                    final boolean finalMPlay = mPlay;
                    // The same dialog guard as on the live play button.
                    if (mPromptDialog == null || (!mPromptDialog.isShowing() && !ViewUtils.isDestroyed(VideoPlayActivity.this))) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(getContext()).setMessage("\u60a8\u6b63\u5728\u4f7f\u7528\u975ewifi\u7f51\u7edc\uff0c\u64ad\u653e\u5c06\u4ea7\u751f\u6d41\u91cf\u8d39\u7528")
                                .setPositiveButton("\u786e\u5b9a",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                clickPlaybackPause(finalMPlay, calendar);
                                            }
                                        })
                                .setNegativeButton("\u53d6\u6d88",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancelling reverts the button to its stopped
                                                // state, so the icon, tag and mPlay match a playback
                                                // that never started.
                                                iv_replay_pause.setImageResource(R.drawable.button_xml_replay_play_unselected);
                                                iv_replay_pause.setTag("1");
                                                mPlay = false;

                                                dialog.dismiss();

                                            }
                                        });
                        mPromptDialog = builder.create();
                        mPromptDialog.show();
                    }
                } else {
                    // No prompt is needed when stopping, when on wifi, or when the prompt is
                    // turned off.
                    clickPlaybackPause(mPlay, calendar);

                }


            }

        });


        // A status other than 1 means offline, so the offline cover and badge show and the play
        // button hides. Otherwise the cover stays unless live play is already running.
        if (mCameraInfo.getEzDeviceInfo() != null && mCameraInfo.getEzDeviceInfo().getStatus() != 1) {
            iv_cover.setImageDrawable(getResources().getDrawable(R.drawable.offline));
            iv_offiline.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.INVISIBLE);
        } else {
            iv_play.setVisibility(View.VISIBLE);
            iv_offiline.setVisibility(View.GONE);

            if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                if (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {
                    rl_cover_play.setVisibility(View.GONE);

                } else {
                    rl_cover_play.setVisibility(View.VISIBLE);

                }
            }

        }


    }


    /**
     * Non-cancelable dialog shown when microphone permission is refused; its only button finishes
     * the activity.
     */
    private void startScanWithPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u9ea6\u514b\u98ce\u6743\u9650\u83b7\u53d6\u5931\u8d25").setMessage("\u60a8\u7684\u9ea6\u514b\u98ce\u53ef\u80fd\u88ab\u5176\u5b83\u5e94\u7528\u5360\u7528\uff0c\u8bf7\u68c0\u67e5\u540e\u518d\u4f7f\u7528\u3002").setCancelable(false).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            /**
             * This method will be invoked when a button in the dialog is clicked.
             *
             * @param dialog The dialog that received the click.
             * @param which  The button that was clicked.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    /**
     * 点击存储位置选择
     *
     * @param group
     * @param checkedId
     */
    private void clickStoragePositionSelect(RadioGroup group, int checkedId) {
        // Device storage needs no status check, so it reloads at once. The cloud choice first asks
        // the service whether the channel has cloud storage.
        if (checkedId == rb_front_storage.getId()) {
            selectCloudStoragePosition = 0;
            initCloudStorageLabel();
        } else {
            // Stops with a toast when camera info is missing, before any request is sent.
            EZCameraInfo ezCameraInfo = mCameraInfo.getEzCameraInfo();
            if (ezCameraInfo == null) {
                ToastUtils.show(R.string.request_data_empty);
                return;
            }
            // Shown here and dismissed in both the response and the failure callback.
            mProgressDialog.show();
            // The SDK's current access token, the serial from startLoad and the channel number
            // identify the request.
            HttpUtils.getCloudStorageStatus(YSModule.getEzOpenSdkInstance().getEZAccessToken().getAccessToken(), deviceSerial, ezCameraInfo.getCameraNo(), new retrofit2.Callback<GetCloudStorageStatusResponseBean>() {
                @Override
                public void onResponse(retrofit2.Call<GetCloudStorageStatusResponseBean> call, Response<GetCloudStorageStatusResponseBean> response) {
                    GetCloudStorageStatusResponseBean body = response.body();
                    // A null body or a code other than "200" reloads with the previous selection,
                    // as a network failure does, so the radio buttons match the timeline again.
                    if (body != null && body.getCode().equals("200")) {
                        // Statuses -2, -1, 0 and 2 all fall back to device storage, and 1 selects
                        // cloud storage; the block below picks a toast for each fallback. A status
                        // outside these values keeps the previous choice.
                        int type = body.getData().getStatus();
                        if (type == -2 || type == -1 || type == 0) {
                            selectCloudStoragePosition = 0;
                        } else if (type == 1) {
                            selectCloudStoragePosition = 1;
                        } else if (type == 2) {
                            selectCloudStoragePosition = 0;
                        }
                        // Reloads the axis and resets the radio buttons to match
                        // selectCloudStoragePosition.
                        initCloudStorageLabel();
                        if (type == -2) {
                            ToastUtils.show(R.string.device_not_support_cloud);
                        } else if (type == -1) {
                            ToastUtils.show(R.string.device_not_open_cloud);
                        } else if (type == 0) {
                            ToastUtils.show(R.string.device_not_start_cloud);
                        } else if (type == 2) {
                            ToastUtils.show(R.string.device_cloud_overtime);
                        }
                    } else {
                        initCloudStorageLabel();
                    }
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFailure(retrofit2.Call<GetCloudStorageStatusResponseBean> call, Throwable t) {
                    // On failure the previous choice is reloaded, so the radio buttons return to
                    // the storage the axis shows.
                    initCloudStorageLabel();
                    mProgressDialog.dismiss();
                    ToastUtils.show(R.string.network_off);
                }
            });
        }
    }

    /**
     * 初始化云存储标签
     */
    private void initCloudStorageLabel() {
        // Builds the range from 00:00:00 to 23:59:59 of the selected day; the milliseconds of
        // calendar are kept as they are.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(calendar.getTime());
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        end.setTime(calendar.getTime());
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        TimeAxisView timeAxisView = getView(R.id.timeShaftView);
        // Stops any playback running on the axis before its records are replaced.
        timeAxisView.stop();
        // Detached so the setChecked calls below do not fire clickStoragePositionSelect and send
        // another status request; it is reattached at the end.
        rg_storage_position.setOnCheckedChangeListener(null);
        if (selectCloudStoragePosition == 0) {
            rb_center_storage.setChecked(false);
            rb_front_storage.setChecked(true);
            timeAxisView.setPlayVideoType(0);
            mProgressDialog.show();
            // The task dismisses the progress dialog in its onPostExecute.
            new SearchRecordFileFromDeviceTask(start, end, timeAxisView, mCameraInfo).execute();
        } else if (selectCloudStoragePosition == 1) {
            rb_center_storage.setChecked(true);
            rb_front_storage.setChecked(false);
            timeAxisView.setPlayVideoType(1);
            mProgressDialog.show();
            // Cloud results go to setRecordFilesCloud, with play type 1 on the axis.
            new SearchRecordFileFromCloudTask(start, end, timeAxisView, mCameraInfo).execute();
        }
        rg_storage_position.setOnCheckedChangeListener(radioGroupListener);
    }


    /**
     * Maps the device's talkback capability to 0 (none), 1 (half duplex) or 2 (full duplex);
     * missing device info counts as 0.
     */
    private int getTalkType() {
        EZDeviceInfo deviceInfo = mCameraInfo.getEzDeviceInfo();
        int talkType = 0;
        /** Talkback capability. 对讲能力:EZTalkbackNoSupport（不支持对讲） EZTalkbackHalfDuplex（支持对讲，一个终端对讲，一个终端监听，可切），EZTalkbackFullDuplex（支持双向对讲） */
        if (deviceInfo != null) {
            EZConstants.EZTalkbackCapability ezTalkbackCapability = deviceInfo.isSupportTalk();
            if (ezTalkbackCapability == EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                talkType = 0;
            } else if (ezTalkbackCapability == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex) {
                talkType = 1;
            } else if (ezTalkbackCapability == EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex) {
                talkType = 2;
            }
        }
        return talkType;
    }
    
    /**
     * 点击对讲
     */
    public void clickLiveTalk() {
        // Talk works only while live play is running.
        if (mCameraInfo == null || mCameraInfo.getStatus() != CameraInfo.CameraStatus.LIVEPLAYING) {
            return;
        }
        final int talkType = getTalkType();
        if (talkType == 0) { //如果不支持对讲
            ToastUtils.show(R.string.not_support_speak);
            return;
        }
        // Flips the panel flag. Opening builds the talk UI, and closing goes through closeTalk for
        // the current orientation.
        if (mOpenLiveTalkUI) { //如果正在对讲
            mOpenLiveTalkUI = false;
        } else {
            mOpenLiveTalkUI = true;
        }
        if (mOpenLiveTalkUI) {
            openLiveTalkUI(talkType);
        } else {
            closeTalk();
        }
    }

    /**
     * 关闭对讲
     */
    private void closeTalk() {
        // Both branches stop voice talk and reopen sound when the camera has it on.
        if (isScreenPortrait()) {
            clickCloseTalk();
        } else {
            clickLandCloseTalk();
        }
    }

    /**
     * 关闭对讲，但是不打开之前的声音
     */
    private void closeTalkNotOpenSound() {
        // Used by closeAll, which closes the sound itself right afterwards, so reopening it here
        // would only be undone.
        if (isScreenPortrait()) {
            rl_talk.setVisibility(View.GONE);
            iv_live_talk.setImageResource(R.drawable.button_xml_speak_unselected); //图片设置为未选中状态
            iv_live_talk.setTag("0");
            mOpenLiveTalkUI = false;
            closeTalkTime();
            isSpeak = false;
        } else {
            rl_land_talk.setVisibility(View.GONE);
            fl_land_display.setVisibility(View.GONE);
            iv_talk_land.setImageResource(R.drawable.button_xml_land_speak_unselected);
            mOpenLiveTalkUI = false;
            isSpeak = false;
            iv_talk_land.setTag("0");
            closeLandTalkTime();
            rl_play_menu.setVisibility(View.VISIBLE);
        }
        // Null-checked because closeAll can run before startLoad has set the player.
        if (null != mEZPlayer) {
            mEZPlayer.stopVoiceTalk();
        }
    }
    /**
     * 打开对讲UI
     */
    private void openLiveTalkUI(int talkType) {
        // Builds the talk panel for the requested orientation; which listeners are installed
        // depends on the duplex type.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mOpenLiveTalkUI) {
                iv_live_talk.setTag("1");
                iv_live_talk.setImageResource(R.drawable.speak_sel); //图片设置为选中状态
            }
            // The talk and PTZ panels share the space under the video, so PTZ closes first.
            closeCloudOperator();
            rl_talk.setVisibility(View.VISIBLE);
            final ImageView iv_speak_icon = getView(R.id.iv_speak_icon);
            // Half duplex: the talk session opens at once with sound closed, and pressing the icon
            // switches sending on until release.
            if (talkType == 1) { //半双工(单向对讲，一个终端对讲，一个终端监听)
                if (isSpeak) {
                    tv_talk_time.setVisibility(View.VISIBLE);
                    iv_speak_icon.setImageResource(R.drawable.speaking);
                } else {
                    tv_talk_time.setVisibility(View.GONE);
                    iv_speak_icon.setImageResource(R.drawable.press_speak);
                }
                ToastUtils.show("\u5f00\u59cb\u5bf9\u8bb2");
                // Removes any click listener a full-duplex setup left behind, so only touch
                // handling acts; the full-duplex branch does the reverse.
                iv_speak_icon.setOnClickListener(null);
                iv_speak_icon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The press time is kept so that the release can tell a long hold
                                // from a short tap.
                                talkOffsetTime = System.currentTimeMillis();
                                initTalkTime();
                                isSpeak = true;
                                mEZPlayer.setVoiceTalkStatus(true);
                                iv_speak_icon.setImageResource(R.drawable.speaking);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                // Sending stops on both up and cancel, so a gesture taken over by
                                // a parent view also ends it.
                                mEZPlayer.setVoiceTalkStatus(false);
                                closeTalkTime();
                                isSpeak = false;
                                iv_speak_icon.setImageResource(R.drawable.press_speak);
                                // A hold longer than one second consumes the up event, so no click
                                // follows. For example, 1500 ms returns true and 800 ms returns
                                // false. ACTION_CANCEL ends sending the same way.
                                long duration = System.currentTimeMillis() - talkOffsetTime;
                                return duration > 1000;
                        }
                        return false;
                    }
                });
                // The session itself starts once when the panel opens; the touch listener only
                // switches sending with setVoiceTalkStatus.
                mEZPlayer.closeSound(); //关闭声音
                mEZPlayer.startVoiceTalk(); //开启对讲
            } else { //全双工(双向对讲)
                if (isSpeak) {
                    tv_talk_time.setVisibility(View.VISIBLE);
                    iv_speak_icon.setImageResource(R.drawable.speaking);
                } else {
                    tv_talk_time.setVisibility(View.GONE);
                    iv_speak_icon.setImageResource(R.drawable.click_to_speak);
                }
                // Full duplex: each click toggles the session, and sound is closed while talking.
                iv_speak_icon.setOnTouchListener(null);
                iv_speak_icon.setOnClickListener(new View.OnClickListener() {
                    /**
                     * Called when a view has been clicked.
                     *
                     * @param v The view that was clicked.
                     */
                    @Override
                    public void onClick(View v) {
                        // Starting counts from zero through initTalkTime; stopping reopens sound
                        // only when the camera has it on.
                        if (!isSpeak) {
                            initTalkTime();
                            mEZPlayer.closeSound(); //关闭声音
                            mEZPlayer.startVoiceTalk(); //开启对讲
                            ((ImageView)v).setImageResource(R.drawable.speaking);
                            isSpeak = true;
                        } else {
                            closeTalkTime();
                            isSpeak = false;
                            mEZPlayer.stopVoiceTalk(); //关闭对讲
                            // Sound is reopened only if the camera had it on, as in the landscape
                            // handler below.
                            if (mCameraInfo.getOpenSound()) {
                                mEZPlayer.openSound(); //开启声音
                            }
                            ((ImageView)v).setImageResource(R.drawable.click_to_speak);
                        }
                    }
                });
            }
        } else {
            // Landscape: the talk overlay replaces the play menu and the PTZ panel.
            if (mOpenLiveTalkUI) {
                iv_talk_land.setTag("1");
                iv_talk_land.setImageResource(R.drawable.speak_sel);
            }
            closeLandCloudOperator();
            rl_play_menu.setVisibility(View.GONE);
            fl_land_display.setVisibility(View.VISIBLE);
            rl_land_talk.setVisibility(View.VISIBLE);
            rl_land_cloud.setVisibility(View.GONE);
            // An empty click listener makes the overlay clickable, so it consumes taps instead of
            // passing them to the video below.
            fl_land_display.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The landscape icon gets the same half- and full-duplex handling as the portrait one,
            // but with the landscape counter.
            final ImageView iv_land_speak_icon = getView(R.id.iv_land_speak_icon);
            if (talkType == 1) { //半双工(单向对讲，一个终端对讲，一个终端监听)
                if (isSpeak) {
                    tv_land_talk_time.setVisibility(View.VISIBLE);
                    iv_land_speak_icon.setImageResource(R.drawable.speaking);
                } else {
                    tv_land_talk_time.setVisibility(View.GONE);
                    iv_land_speak_icon.setImageResource(R.drawable.press_speak);
                }
                // Same flow as the portrait half-duplex branch, but it uses the landscape timer
                // (UPDATE_LAND_TALK_TIME) and views.
                ToastUtils.show("\u5f00\u59cb\u5bf9\u8bb2");
                iv_land_speak_icon.setOnClickListener(null);
                iv_land_speak_icon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                talkOffsetTime = System.currentTimeMillis();
                                initLandTalkTime();
                                isSpeak = true;
                                mEZPlayer.setVoiceTalkStatus(true);
                                iv_land_speak_icon.setImageResource(R.drawable.speaking);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                mEZPlayer.setVoiceTalkStatus(false);
                                closeLandTalkTime();
                                isSpeak = false;
                                iv_land_speak_icon.setImageResource(R.drawable.press_speak);
                                long duration = System.currentTimeMillis() - talkOffsetTime;
                                return duration > 1000;
                        }
                        return false;
                    }
                });
                mEZPlayer.closeSound(); //关闭声音
                mEZPlayer.startVoiceTalk(); //开启对讲
            } else { //全双工(双向对讲)
                if (isSpeak) {
                    tv_land_talk_time.setVisibility(View.VISIBLE);
                    iv_land_speak_icon.setImageResource(R.drawable.speaking);
                } else {
                    tv_land_talk_time.setVisibility(View.GONE);
                    iv_land_speak_icon.setImageResource(R.drawable.click_to_speak);
                }
                iv_land_speak_icon.setOnTouchListener(null);
                iv_land_speak_icon.setOnClickListener(new View.OnClickListener() {
					/**
	                 * Called when a view has been clicked.
	                 *
	                 * @param v The view that was clicked.
	                 */
	                @Override
	                public void onClick(View v) {
	                   // The same toggle as the portrait full-duplex icon, timed with
	                   // initLandTalkTime and closeLandTalkTime.
	                   if (!isSpeak) {
     	                   initLandTalkTime();
     	                   mEZPlayer.closeSound(); //关闭声音
     	                   mEZPlayer.startVoiceTalk(); //开启对讲
     	                   ((ImageView)v).setImageResource(R.drawable.speaking);
     	                   isSpeak = true;
     	               } else { 
     	                   closeLandTalkTime();
     	                   isSpeak = false;
     	                   mEZPlayer.stopVoiceTalk(); //关闭对讲
     	                   if (mCameraInfo.getOpenSound()) {
     	                       mEZPlayer.openSound(); //开启声音
     	                   }
     	                   ((ImageView)v).setImageResource(R.drawable.click_to_speak);
     	               }
     	           }
	           });
            }
        }
    }

    /**
     * Resets the portrait talk UI and counter, stops voice talk, and then restores sound if the
     * camera had it on.
     */
    private void clickCloseTalk() {
        rl_talk.setVisibility(View.GONE);
        iv_live_talk.setImageResource(R.drawable.button_xml_speak_unselected); //图片设置为未选中状态
        iv_live_talk.setTag("0");
        mOpenLiveTalkUI = false;
        closeTalkTime();
        isSpeak = false;
        if (mEZPlayer != null) {
            mEZPlayer.stopVoiceTalk();
        }
        // Sound is reopened after stopVoiceTalk because starting talk closed it.
        if (mCameraInfo.getOpenSound()) {
            mEZPlayer.openSound();
        }
    }

    /**
     * Landscape close; besides ending talk, it hides the overlay and shows the play menu again.
     */
    private void clickLandCloseTalk() {
        rl_land_talk.setVisibility(View.GONE);
        fl_land_display.setVisibility(View.GONE);
        iv_talk_land.setImageResource(R.drawable.button_xml_land_speak_unselected);
        mOpenLiveTalkUI = false;
        isSpeak = false;
        iv_talk_land.setTag("0");
        if (mEZPlayer != null) {
            mEZPlayer.stopVoiceTalk();
        }
        // Sound is restored only when the camera info exists and has sound turned on.
        if (mCameraInfo != null) {
            if (mCameraInfo.getOpenSound()) {
                mEZPlayer.openSound();
            }
        }
        closeLandTalkTime();
        rl_play_menu.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化对讲时间
     */
    private void initTalkTime() {
        tv_talk_time.setVisibility(View.VISIBLE);
        tv_talk_time.setText(R.string.init_time);
        talkSecond = 0;
        // Removing the pending message before posting keeps at most one UPDATE_TALK_TIME message
        // queued. Repeated starts therefore do not stack. The portrait timer uses UPDATE_TALK_TIME
        // and the landscape timer uses UPDATE_LAND_TALK_TIME.
        mHandler.removeMessages(UPDATE_TALK_TIME);
        mHandler.sendEmptyMessageDelayed(UPDATE_TALK_TIME, 1000);
    }

    /**
     * 关闭对讲时间
     */
    private void closeTalkTime() {
        // Hides the counter and removes its next tick, so the counter stops without a stray
        // update.
        tv_talk_time.setVisibility(View.GONE);
        tv_talk_time.setText(R.string.init_time);
        talkSecond = 0;
        mHandler.removeMessages(UPDATE_TALK_TIME);
    }

    /**
     * 初始化横屏对讲时间
     */
    private void initLandTalkTime() {
        tv_land_talk_time.setVisibility(View.VISIBLE);
        tv_land_talk_time.setText(R.string.init_time);
        landtalkSecond = 0;
        mHandler.removeMessages(UPDATE_LAND_TALK_TIME);
        mHandler.sendEmptyMessageDelayed(UPDATE_LAND_TALK_TIME, 1000);
    }

    /**
     * 关闭横屏对讲时间
     */
    private void closeLandTalkTime() {
        // Landscape twin of closeTalkTime.
        tv_land_talk_time.setVisibility(View.GONE);
        tv_land_talk_time.setText(R.string.init_time);
        landtalkSecond = 0;
        mHandler.removeMessages(UPDATE_LAND_TALK_TIME);
    }

    /**
     * Toggles local recording for live and playback. Each of the three record buttons flips its
     * own tag, and the landscape button's new state decides whether recording starts or stops.
     */
    public void clickLiveRecord() {
        if (mCameraInfo == null) {
            return;
        }
        final ImageView iv_thumbnail = findViewById(R.id.iv_thumbnail);
        TextView tv_record = findViewById(R.id.tv_record);
        EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        // Recording needs a running stream, either live or playback.
        if (mCameraInfo.getStatus() != CameraInfo.CameraStatus.LIVEPLAYING && mCameraInfo.getStatus() != CameraInfo.CameraStatus.PLAYBACKING) {
            return;
        }
        // setTag(0) in clickPlayback stores an Integer, which "1".equals treats like "0", so such
        // a button counts as off here.
        if ("1".equals(iv_live_record.getTag())) {
            iv_live_record.setImageResource(R.drawable.button_xml_video_unselected); //图片设置为未选中
            iv_live_record.setTag("0");
        } else {
            iv_live_record.setTag("1");
            iv_live_record.setImageResource(R.drawable.video_sel);
        }
        if ("1".equals(iv_replay_record.getTag())) {
            iv_replay_record.setImageResource(R.drawable.button_xml_video_unselected); //图片设置为未选中
            iv_replay_record.setTag("0");
        } else {
            iv_replay_record.setTag("1");
            iv_replay_record.setImageResource(R.drawable.video_sel);
        }
        boolean isOpenRecord = false;
        // Example: with all three tags at "0", each becomes "1" and recording starts; a second tap
        // turns all three to "0" and stops it.
        if ("1".equals(iv_record_land.getTag())) { //录制模式
            iv_record_land.setImageResource(R.drawable.button_xml_land_video_unselected); //图片设置为未选中
            iv_record_land.setTag("0");
            isOpenRecord = false;
        } else {
            iv_record_land.setTag("1");
            iv_record_land.setImageResource(R.drawable.video_sel);
            isOpenRecord = true;
        }
        // A start writes to external path + videoDir + accId + "/" + current millis + ".mp4", so
        // each recording gets its own file.
        if (isOpenRecord) {
            //开始录制
            recordFile = FileUtils.getExternalPath() + Constants.videoDir + accId + "/" + System.currentTimeMillis() + ".mp4";
            ToastUtils.show("\u5f00\u59cb\u5f55\u5236");
            updateRecordUI(true, tv_record);
            // The record counter starts before the player begins writing, and on stop the counter
            // also ends first.
            ezPlayer.startLocalRecordWithFile(recordFile);
        } else {
            //录制结束
            ToastUtils.show("\u5f55\u5236\u7ed3\u675f");
            updateRecordUI(false, tv_record);
            ezPlayer.stopLocalRecord();
            // The finished recording shows as a thumbnail for 3 seconds, and the hide checks that
            // the activity still exists.
            iv_thumbnail.setVisibility(View.VISIBLE);
            ImageUtils.get().loadVideo(getContext(), recordFile, iv_thumbnail);
            mHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                                             iv_thumbnail.setVisibility(View.GONE);
                                         }
                                     }
                                 }, 3 * 1000
            );
        }
    }

    /**
     * Captures the current frame on a worker thread, since capturePicture blocks, then saves it
     * under photoDir/accId and shows it for 4 seconds.
     */
    public void clickLiveScreenshot() {
        if (mCameraInfo == null)
            return;
        final ImageView iv_thumbnail = findViewById(R.id.iv_thumbnail);
        final EZPlayer mEZPlayer = mCameraInfo.getEzPlayer();
        if (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING
                || mCameraInfo.getStatus() == CameraInfo.CameraStatus.PLAYBACKING) {
            new Thread() {
                @Override
                public void run() {
                    final Bitmap bitmap = mEZPlayer.capturePicture();
                    final String picName = System.currentTimeMillis() + ".jpg";
                    // The folder is created before saving, so the first capture for an account has
                    // a place to go.
                    FileUtils.createDirs(FileUtils.getExternalPath() + Constants.photoDir + accId + "/");
                    FileUtils.saveBitmap(FileUtils.getExternalPath() + Constants.photoDir + accId + "/", picName, bitmap);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                ToastUtils.show("截屏成功");
                                iv_thumbnail.setVisibility(View.VISIBLE);
                                ImageUtils.get().loadImage(getContext(), FileUtils.getExternalPath() + Constants.photoDir + accId + "/" + picName, iv_thumbnail);
                                // A pending hide from an earlier capture is removed, so this
                                // thumbnail gets its full 4 seconds.
                                mHandler.removeCallbacks(mThumbnailGoneRunnable);
                                mHandler.postDelayed(mThumbnailGoneRunnable, 4 * 1000L);
                            } else {
                                ToastUtils.show("截屏失败");
                            }
                        }
                    });
                }
            }.start();

        }
    }

    /**
     * Playback recording shares the live toggle, including its three-button tag logic.
     */
    public void clickPlaybackRecord() {
        clickLiveRecord();
    }

    /**
     * Sets playback recording to an explicit state instead of toggling it. It acts only in
     * playback mode, and setPlayBackStopUI calls it with false to end a recording when playback
     * ends.
     */
    public void changePlaybackRecord(boolean isChange) {
        final ImageView iv_thumbnail = findViewById(R.id.iv_thumbnail);
        TextView tv_record = findViewById(R.id.tv_record);
        EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {
            boolean flag = false;
            // 竖屏和横屏的录像按钮同时更新
            if (!isChange) {
                iv_replay_record.setImageResource(R.drawable.button_xml_video_unselected);
                iv_replay_record.setTag("0");
            } else {
                iv_replay_record.setTag("1");
                iv_replay_record.setImageResource(R.drawable.video_sel);
            }

            // As in clickLiveRecord, the landscape button's new state is what starts recording.
            if (!isChange) {
                iv_record_land.setImageResource(R.drawable.button_xml_land_video_unselected);
                iv_record_land.setTag("0");
            } else {
                flag = true;
                iv_record_land.setTag("1");
                iv_record_land.setImageResource(R.drawable.video_sel);
            }

            if (flag) {
                recordFile = FileUtils.getExternalPath() + Constants.videoDir + accId + "/" + System.currentTimeMillis() + ".mp4";
                ToastUtils.show("开始录制");
                updateRecordUI(true, tv_record);
                ezPlayer.startLocalRecordWithFile(recordFile);
            } else {
                ToastUtils.show("录制结束");
                updateRecordUI(false, tv_record);
                ezPlayer.stopLocalRecord();
                iv_thumbnail.setVisibility(View.VISIBLE);
                ImageUtils.get().loadVideo(getContext(), recordFile, iv_thumbnail);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_thumbnail.setVisibility(View.GONE);
                    }
                }, 3000);
            }

        }
    }

    public void clickPlaybackScreenshot() {
        clickLiveScreenshot();
    }

    /**
     * Starts or stops playback on the time axis. The axis gets the activity and the player and is
     * stopped first, so a start always begins from a stopped axis.
     */
    public void clickPlaybackPause(boolean isPlay, Calendar calendar) {
        if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {
            TimeAxisView timeShaftView = getView(R.id.timeShaftView);
            timeShaftView.setActivity(this);
            final EZPlayer ezPlayer = mCameraInfo.getEzPlayer();

            timeShaftView.setEzPlayer(ezPlayer);
            timeShaftView.stop();

            if (isPlay) // 回放开始
            {
                // Callbacks the axis fires when its playback starts and ends; they keep the
                // button, the status and the cover in step with it.
                TimeAxisView.OnEndedListener onEndedListener = new TimeAxisView.OnEndedListener() {
                    @Override
                    public void onStarted() {
                        updateRealPlayFlowTv(mCameraInfo, ezPlayer, tv_rate, surfaceView);
                        iv_replay_pause.setImageResource(R.drawable.button_xml_pause_playing_unselected);
                        iv_replay_pause.setTag("0");
                        mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKING);
                        setPlayBackStartUI();

                        // Sound reopens 3 seconds after start, and only when the activity still
                        // exists and the camera has sound on.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                                    if (mCameraInfo.getOpenSound()) {
                                        ezPlayer.openSound();
                                    }
                                }
                            }
                        }, 3000);
                    }

                    // On end the flow meter stops, the button shows play, and any running
                    // recording ends through setPlayBackStopUI.
                    @Override
                    public void onEnded() {
                        if (updateRealPlayFlowTimer != null)
                            updateRealPlayFlowTimer.cancel();
                        iv_replay_pause.setImageResource(R.drawable.button_xml_replay_play_unselected);
                        iv_replay_pause.setTag("1");
                        setPlayBackStopUI();
                        mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKSTOP);

                    }
                };
                // Play starts only when the status is not PLAYBACKING.
                if (mCameraInfo.getStatus() != CameraInfo.CameraStatus.PLAYBACKING) {
                    timeShaftView.setOnEndedListener(onEndedListener);
                    timeShaftView.play();
                }

            } else// 回放结束
            {
                timeShaftView.stop();
            }

        }
    }

    /**
     * Shows the stopped state and ends a running recording, checking the record button of the
     * current orientation.
     */
    private void setPlayBackStopUI() {
        rl_cover_play.setVisibility(View.VISIBLE);
        iv_cover.setVisibility(View.VISIBLE);
        iv_play.setVisibility(View.VISIBLE);
        tv_rate.setVisibility(View.GONE);
        // 重置录像按钮 关闭录像
        rl_play_menu.setVisibility(View.GONE);

        if (isScreenPortrait()) {
            if ("1".equals(iv_replay_record.getTag())) {
                changePlaybackRecord(false);
            }
        } else {
            if ("1".equals(iv_record_land.getTag())) {
                changePlaybackRecord(false);
            }
        }
    }

    /**
     * Hides the cover and shows the rate once playback draws.
     */
    private void setPlayBackStartUI() {
        rl_cover_play.setVisibility(View.GONE);
        iv_cover.setVisibility(View.GONE);
        tv_rate.setVisibility(View.VISIBLE);
    }

    public void clickSetup() {
        if (mCameraInfo == null) {
            return;
        }

    }

    /**
     * Loads the recordings for the day of the moment time seconds before date and positions the axis
     * at that moment.
     */
    public void playbackHistoryVideo(String date, int time) {
        // Playback for an alarm starts at date minus time seconds. For example, "…10:00:30" with
        // time 45 gives 09:59:45, and the axis is placed at 9*3600+59*60+45 = 35985 seconds. If
        // the subtraction crosses midnight, the previous day is searched.
        Date alarmDate = DateUtil.parseDate(date, DateUtil.DEFAULT_DATETIME_FORMAT);
        Calendar playbackCalendar = Calendar.getInstance();
        playbackCalendar.setTime(alarmDate);
        // Calendar.add also accepts a negative time, which moves the start later instead of
        // earlier.
        playbackCalendar.add(Calendar.SECOND, -time);
        Date playbackStart = playbackCalendar.getTime();

        // Date.getHours and its siblings read local time, the same zone the Calendar uses.
        final int hour = playbackStart.getHours();
        final int minute = playbackStart.getMinutes();
        final int second = playbackStart.getSeconds();

        final Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(playbackStart);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        final Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(playbackStart);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        final TimeAxisView timeAxisView = findViewById(R.id.timeShaftView);
        TextView tv_date = getView(R.id.tv_date);
        tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(playbackStart));
        mProgressDialog.show();
        // Subclass of the device search that also sets play type 0, positions the axis and starts
        // playback through the pause button.
        SearchRecordFileFromDeviceTask task = new SearchRecordFileFromDeviceTask(startCalendar, endCalendar, timeAxisView, mCameraInfo) {
            @Override
            protected void onPostExecute(List<EZDeviceRecordFile> ezDeviceRecordFiles) {
                VideoPlayActivity.this.mProgressDialog.dismiss();
                // A null or empty result shows a toast, clears the axis and plays nothing.
                if (ezDeviceRecordFiles == null || ezDeviceRecordFiles.size() == 0) {
                    ToastUtils.show("当前没有设备存储录像");
                    timeAxisView.setRecordFilesDevice(null, null, null);
                    timeAxisView.setCameraInfo(null);
                    timeAxisView.invalidate();
                    return;
                }
                // The records and the day bounds go to the axis before its position is set, so the
                // position falls inside the loaded day.
                timeAxisView.setRecordFilesDevice(ezDeviceRecordFiles, startCalendar, endCalendar);
                timeAxisView.setCameraInfo(VideoPlayActivity.this.mCameraInfo);
                timeAxisView.setPlayVideoType(0);
                timeAxisView.setCurrentTime(hour * 60 * 60 + minute * 60 + second);
                timeAxisView.invalidate();
                // performClick goes through the button's listener, so the non-wifi prompt can
                // appear before playback starts.
                iv_replay_pause.performClick();
            }
        };
        task.execute();

    }

    /**
     * Reloads the axis with device-storage records for the whole day of calendar.
     */
    public void onTimeShaftDateChange(Calendar calendar) {
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(calendar.getTime());
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        endCalendar.setTime(calendar.getTime());
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        TimeAxisView timeAxisView = findViewById(R.id.timeShaftView);
        mProgressDialog.show();
        // The task dismisses the progress dialog when the search ends.
        SearchRecordFileFromDeviceTask task = new SearchRecordFileFromDeviceTask(startCalendar, endCalendar, timeAxisView, mCameraInfo);
        task.execute();
    }

    /**
     * Opens a day-only picker. A choice writes into the passed calendar, which is the shared field
     * when tv_date opens the picker, then updates tv_date and searches that day.
     */
    public void onPopupDatePicker(Calendar calendar) {
        TimePickerView timePickerView = new TimePickerView(getContext(),TimePickerView.Type.YEAR_MONTH_DAY,null);
        timePickerView.setTime(calendar.getTime());
        timePickerView.getTopbar().setVisibility(View.GONE);
        timePickerView.getTimepickerview().setVisibility(View.VISIBLE);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                calendar.setTime(date);
                TextView tv_date = getView(R.id.tv_date);
                tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
                // This local Calendar shadows the parameter; it is a copy used only for the
                // search.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                onTimeShaftDateChange(calendar);
            }
        });
        timePickerView.show();
    }

    /**
     * Toggles between playback and live. Leaving live stops the stream, the ad, talk and PTZ, and
     * loads the day's records. Returning to live only resets the UI, and play starts from the play
     * button.
     */
    public void clickPlayback(Calendar time) {
        if (mCameraInfo == null) {
            return;
        }
        // 回复默认的播放广告的状态
        isPlayedAd = true;
        // The ad player is released and isPlayedAd is set, so going back to live does not show the
        // ad again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Checked before any UI change, so a tap without network leaves the screen as it was.
        if (!ConnectionDetector.isNetworkAvailable(getContext())) {
            // 提示没有连接网络
            ToastUtils.show(R.string.network_off);
            return;
        }
        // These locals shadow the fields and hold the same views from the getView cache.
        View tv_rate = getView(R.id.tv_rate);//流量统计
        TextView tv_record = getView(R.id.tv_record);
        ImageView iv_live_record = getView(R.id.iv_live_record);
        iv_live_record.setImageResource(R.drawable.button_xml_video_unselected);
        iv_live_record.setTag("0");
        ImageView iv_replay_record = getView(R.id.iv_replay_record);
        iv_replay_record.setImageResource(R.drawable.button_xml_video_unselected);
        iv_replay_record.setTag("0");
        // Stops the flow meter and hides the rate, since the stream is about to change.
        if (updateRealPlayFlowTimer != null) {
            updateRealPlayFlowTimer.cancel();
            tv_rate.setVisibility(View.GONE);
        }
        // 设置录像初始状态
        updateRecordUI(false, tv_record);
        EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        SurfaceView surfaceView = getView(R.id.surfaceView);
        ImageView iv_replay = getView(R.id.iv_replay);

        // Encrypted devices need the stored verification code for this serial; an empty stored
        // code is not applied.
        if (mCameraInfo.getEzDeviceInfo() != null && mCameraInfo.getEzDeviceInfo().getIsEncrypt() == 1) {
            String deviceSerial = mCameraInfo.getEzDeviceInfo().getDeviceSerial();
            String psw = DataManager.getInstance().getDeviceSerialVerifyCode(deviceSerial);
            if (!TextUtils.isEmpty(psw)) {
                ezPlayer.setPlayVerifyCode(psw);
            }
        }
        // Player events for this session go to mHandler.
        ezPlayer.setHandler(mHandler);
        // 回放监听
        SurfaceHolder holder = surfaceView.getHolder();
        // The holder is set before playback is requested, so the player has a surface to draw on.
        ezPlayer.setSurfaceHold(holder);
        // The callback of the last toggle is replaced, so only one runs closeAll.
        holder.removeCallback(playbackSurfaceCallback);
        // surfaceDestroyed calls closeAll, so the stream stops when the surface goes away.
        holder.addCallback(playbackSurfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                closeAll();
            }
        });

        FrameLayout fl_display = getView(R.id.fl_display);
        final View iv_stop = getView(R.id.iv_stop);
        View iv_move = getView(R.id.iv_move);
        LinearLayout ll_replay = getView(R.id.ll_replay);
        LinearLayout ll_live = getView(R.id.ll_live);
        RelativeLayout rl_cover_play = getView(R.id.rl_cover_play);
        RelativeLayout rl_play_menu = getView(R.id.rl_play_menu);
        ImageView iv_cover = getView(R.id.iv_cover);
        ImageView iv_play = getView(R.id.iv_play);
        // The play menu hides in both directions of the toggle.
        rl_play_menu.setVisibility(View.GONE);
        // 重置录制按钮 关闭录制
        ezPlayer.stopLocalRecord();
        // These are Integer tags; the record handlers compare with "1".equals, so they read them
        // as off.
        iv_live_record.setTag(0);
        iv_replay_record.setTag(0);
        this.iv_record_land.setTag(0);
        // 当前处于回放界面时切回直播
        if (ll_live.getVisibility() == View.GONE) {
            // Live layout again: the mode becomes LIVE, playback stops, and the axis stops with
            // it.
            iv_replay.setImageResource(R.drawable.playback2);
            ll_live.setVisibility(View.VISIBLE);
            ll_replay.setVisibility(View.GONE);
            rl_cover_play.setVisibility(View.VISIBLE);
            iv_cover.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            iv_stop.setVisibility(View.VISIBLE);
            iv_move.setVisibility(View.VISIBLE);
            fl_display.setTag("2");
            mCameraInfo.setMode(CameraInfo.CameraMode.LIVE);

            ezPlayer.stopPlayback();
            ImageView iv_replay_play = getView(R.id.iv_replay_pause);
            iv_replay_play.setImageResource(R.drawable.button_xml_replay_play_unselected);
            iv_replay_play.setTag("1");
            mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKSTOP);
            timeShaftView.stop();
        } else {
            // Entering playback: the banner loads, open PTZ and talk panels close, the ad stops,
            // live play stops and the status becomes LIVESTOP.
            initAdBanner();
            if (mCameraInfo.isMoving()) {
                // 关闭云台
                closeCloudOperator();
            }
            if (mOpenLiveTalkUI) {
                clickCloseTalk();
            }
            stopPlayAndDownloadYSAd();
            getView(R.id.rl_storage_ad).setVisibility(View.VISIBLE);
            iv_replay.setImageResource(R.drawable.playback);
            ll_live.setVisibility(View.GONE);
            ll_replay.setVisibility(View.VISIBLE);
            rl_cover_play.setVisibility(View.VISIBLE);
            iv_cover.setVisibility(View.VISIBLE);
            iv_stop.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            iv_move.setVisibility(View.GONE);
            mCameraInfo.setMode(CameraInfo.CameraMode.PLAYBACK);
            ezPlayer.stopRealPlay();
            mCameraInfo.setStatus(CameraInfo.CameraStatus.LIVESTOP);
            // An alarm intent jumps to the alarm moment; otherwise the whole day of time loads.
            int alarmPlaybackTime = getIntent().getIntExtra("ALARM_VIDEO_PLAYBACK_TIME", -1000000);
            if (alarmPlaybackTime != -1000000) {
                String alarmTime = getIntent().getStringExtra("ALARM_TIME");
                playbackHistoryVideo(alarmTime, alarmPlaybackTime);

            } else {
                // Day range from 00:00:00 to 23:59:59 of time, as in onTimeShaftDateChange.
                final Calendar startCalendar = Calendar.getInstance();
                final Calendar endCalendar = Calendar.getInstance();

                startCalendar.setTime(time.getTime());
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.set(Calendar.SECOND, 0);

                endCalendar.setTime(time.getTime());
                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);

                TimeAxisView timeAxisView = getView(R.id.timeShaftView);

                mProgressDialog.show();
                SearchRecordFileFromDeviceTask task = new SearchRecordFileFromDeviceTask(startCalendar, endCalendar, timeAxisView, mCameraInfo);
                task.execute();
            }
        }

    }

    /**
     * Pauses a playing ad, hides the ad layout and cancels pending calls. The player stays alive,
     * so onStartPlay can resume it later.
     */
    private void stopPlayAndDownloadYSAd() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mIsPauseYsAd = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad layout is hidden even when no ad was playing.
        rl_video_ad.setVisibility(View.GONE);
        Iterator<Call> iterator = setCall.iterator();
        try {
            while (iterator.hasNext()) {
                Call call = iterator.next();
                if (!call.isCanceled())
                    call.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts live play. Rights, camera data and network are checked first. The player then gets
     * its handler, verification code and surface, startRealPlay is called, and the flow meter
     * starts.
     */
    public void clickLivePlay() {
        // With mIsScanOtherDevice set and no preview right, the stream is stopped instead of
        // started.
        if (mIsScanOtherDevice && mPreview == 0) {
            ToastUtils.show(R.string.no_right);
            closeAll();
            return;
        }
        // Missing device or camera data closes the screen.
        if (mCameraInfo == null || mCameraInfo.getEzDeviceInfo() == null || mCameraInfo.getEzCameraInfo() == null) {
            ToastUtils.show(R.string.video_not_play);
            finish();
            return;
        }
        EZDeviceInfo deviceInfo = mCameraInfo.getEzDeviceInfo();
        final EZCameraInfo ezCameraInfo = mCameraInfo.getEzCameraInfo();

        // Without network the stream is stopped and nothing starts.
        if (!ConnectionDetector.isNetworkAvailable(getContext())) {
            ToastUtils.show(R.string.network_off);
            closeAll();
            return;
        }

        final ImageView iv_volume = getView(R.id.iv_volume);
        // The quality labels show the camera's current level before play.
        setUpVideoLevel(ezCameraInfo);
        mCameraInfo.setMode(CameraInfo.CameraMode.LIVE);
        final SurfaceView surfaceView = getView(R.id.surfaceView);
        final TextView tv_rate = getView(R.id.tv_rate);
        final RelativeLayout rl_cover_play = getView(R.id.rl_cover_play);
        final EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        // A missing player shows a toast and returns without changing the status.
        if (ezPlayer == null) {
            ToastUtils.show("播放失败，请检查设备");
            return;
        }
        if (deviceInfo.getIsEncrypt() == 1) {
            String deviceSerial = deviceInfo.getDeviceSerial();
            String deviceVerifyCode = DataManager.getInstance().getDeviceSerialVerifyCode(deviceSerial);
            if (!TextUtils.isEmpty(deviceVerifyCode)) {
                ezPlayer.setPlayVerifyCode(deviceVerifyCode);
            }
        }
        // Live events such as a play failure (103) reach MyHandler through this handler.
        ezPlayer.setHandler(mHandler);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS is ignored on API 11 and later, where the type is set
        // automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        ezPlayer.setSurfaceHold(surfaceHolder);
        SurfaceHolder.Callback playCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        };
        surfaceHolder.addCallback(playCallback);
        // When startRealPlay reports failure, the current level is dropped and the next remaining
        // level is tried.
        boolean playSuccess = ezPlayer.startRealPlay();
        if (!playSuccess) {
            autoChangeVideoQualityLevel(ezCameraInfo.getVideoLevel());
        }
        // Sound opens 5 seconds after play, and if openSound fails, one retry follows 3 seconds
        // later. Both steps skip a destroyed activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                    if (mCameraInfo.getOpenSound()) {
                        boolean issuccess = ezPlayer.openSound();
                        iv_volume.setTag("1");
                        iv_volume.setImageResource(R.drawable.volume);
                        mCameraInfo.setOpenSound(true);
                        if (!issuccess) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                                        ezPlayer.openSound();
                                    }
                                }
                            }, 3000);
                        }
                    }
                }
            }
        }, 5000);
        // The cover hides and the status becomes LIVEPLAYING right after the start request, before
        // the first frame arrives.
        rl_cover_play.setVisibility(View.GONE);
        mCameraInfo.setStatus(CameraInfo.CameraStatus.LIVEPLAYING);
        mCameraInfo.setCheckedFlow(false);
        mCameraInfo.setCheckedWifi(false);
        updateRealPlayFlowTv(mCameraInfo, ezPlayer, tv_rate, surfaceView);
    }


    /**
     * Removes the failed level from the set and switches to the first level left in insertion
     * order. For example, with {fluent, balanced, HD} and HD failing, fluent is picked, not
     * balanced. When no level is left, the screen closes.
     */
    private void autoChangeVideoQualityLevel(final EZConstants.EZVideoLevel videoLevel) {
        videoQualitySet.remove(videoLevel);
        if (videoQualitySet.isEmpty()) {
            ToastUtils.show("视频播放失败，请检查设备");
            finish();
        } else {
            if (!ViewUtils.isDestroyed(this)) {
                // The activity check keeps setQualityMode from running after finish.
                Iterator<EZConstants.EZVideoLevel> it = videoQualitySet.iterator();
                if (it.hasNext()) {
                    ToastUtils.show(R.string.change_video_quality_level_prompt, 0, Gravity.CENTER_VERTICAL);
                    setQualityMode(it.next(), mCameraInfo, tv_quality_changing);
                }
            }
        }
    }

    /**
     * Hides the cover and starts the ad player if it exists and is not already playing.
     */
    private void playAdVideo() {
        RelativeLayout rl_cover_play = getView(R.id.rl_cover_play);
        rl_cover_play.setVisibility(View.GONE);
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Ends the ad step: it marks the ad as played, releases the player and continues with live
     * play or playback. Completion, error, the skip button and a setup exception all lead here.
     */
    private void setHavePlayAd() {
        isPlayedAd = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        loadAdVideoSuccessOrFailNext();
    }

    /**
     * Prepares the ad file on the player, in live mode only. It returns early while the ad is
     * paused or already played; in that case the surface callback is still registered but no
     * source is set.
     */
    private void startPlayAdVideo(File file) {
        if (ViewUtils.isDestroyed(getActivity())) {
            return;
        }
        if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
            SurfaceView surfaceView = getView(R.id.surfaceView);
            surfaceView.setBackgroundResource(R.color.alph);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // The activity's own surface callbacks are empty, so adding it here changes nothing
            // about play.
            surfaceHolder.addCallback(this);

            if (mIsPauseYsAd || isPlayedAd) {
                return;
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.setDataSource(getContext(), Uri.parse(file.getAbsolutePath()));
                    // prepareAsync returns at once, and its callbacks are delivered on this
                    // main-thread looper, so the listeners set below are in place before
                    // onPrepared can run.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            setHavePlayAd();
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // An error ends the ad step the same way completion does.
                            setHavePlayAd();
                            return false;
                        }
                    });
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            showVideoAdsJumpAndCountDown();
                            rl_video_ad.setVisibility(View.GONE);
                            rl_cover_play.setVisibility(View.GONE);
                            // Starts the ad and a 1-second countdown whose first tick fires at
                            // once.
                            mediaPlayer.start();
                            // Duration in whole seconds, truncated, so 15500 ms gives 15.
                            final int duration = mediaPlayer.getDuration() / 1000;//视屏总时长
                            mAdVideoTimer = new Timer();
                            mAdVideoCount = 0;
                            mAdVideoTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // count++ runs after the read, so a 15-second ad shows 15, 14
                                    // and so on to 0; at 0 the buttons hide and the timer cancels.
                                    final int countDownTime = duration - mAdVideoCount++;
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBtnActVideoCountDown.setText(countDownTime + "s");
                                            if (countDownTime == 0) {
                                                hideVideoAdsJumpAndCountDown();
                                                mAdVideoTimer.cancel();
                                            }
                                        }
                                    });

                                }
                            }, 0, 1000);
                        }
                    });
                    surfaceView.setVisibility(View.INVISIBLE);
                    surfaceView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // Any failure during setup shows a toast and skips the ad, so live play still
                    // starts.
                    ToastUtils.show("请勿频繁操作");
                    setHavePlayAd();
                    e.printStackTrace();
                }

            }
        }
    }


    private void hideVideoAdsJumpAndCountDown() {
        mBtnActVideoCountDown.setVisibility(View.GONE);
        mBtnActVideoJump.setVisibility(View.GONE);
    }

    private void showVideoAdsJumpAndCountDown() {
        mBtnActVideoCountDown.setVisibility(View.VISIBLE);
        mBtnActVideoJump.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after the ad ends. In live mode it starts live play, asking first on a mobile network
     * when the prompt is on; in playback mode it calls clickPlayback with the selected day.
     */
    private void loadAdVideoSuccessOrFailNext() {
        rl_video_ad.setVisibility(View.GONE);
        hideVideoAdsJumpAndCountDown();
        if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
            // sounds must hold at least two entries. "1" at index 1 turns on the non-wifi prompt,
            // and a mobile network counts as non-wifi.
            boolean checkedMobileNetWork = "1".equals(sounds[1]);
            if (checkedMobileNetWork && NetUtils.getNetWorkState(getContext()) == ConnectivityManager.TYPE_MOBILE
                    && !ViewUtils.isDestroyed(this)) {//非wifi环境下提醒
                // && binds tighter than ||, so a dialog is built when none exists, or when the old
                // one is hidden and the activity is alive.
                if (mPromptDialog == null || !mPromptDialog.isShowing() && !ViewUtils.isDestroyed(this)) {
                    mPromptDialog = new CustomDialog.Builder(getContext())
                            .setMessage("您正在使用非wifi网络，播放将产生流量费用")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    clickLivePlay();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    closeAll();
                                }
                            }).create();
                    mPromptDialog.show();
                }
            } else {
                clickLivePlay();
            }
        } else {
            clickPlayback(calendar);
        }
    }

    /**
     * The ad plays only while the ad step is pending and the device is not a test device;
     * otherwise live play starts directly.
     */
    private void livePlayStart() {
        if (isPlayedAd) {
            clickLivePlay();
        } else {
            if (!mIsTestDevice) {
                playAdVideo();
            } else {
                clickLivePlay();
            }
        }

    }

    /**
     * @param allowDoNext    允许播放下一步
     * @param notAllowDoNext 不允许播放下一步
     */
    private void checkMobileNetWork(BaseActivity.DoNext allowDoNext, BaseActivity.DoNext notAllowDoNext) {
        // Hides the ad buttons, then either runs allowDoNext at once or leaves the choice to the
        // prompt; a null callback is skipped.
        hideVideoAdsJumpAndCountDown();
        boolean checkedMobileNetWork = "1".equals(sounds[1]);
        if (checkedMobileNetWork && NetUtils.getNetWorkState(getContext()) == ConnectivityManager.TYPE_MOBILE) {//非wifi环境下提醒
            showNetworkPrompt(allowDoNext, notAllowDoNext);
        } else {
            if (null != allowDoNext) {
                allowDoNext.onNext();
            }
        }
    }

    private void showNetworkPrompt(final BaseActivity.DoNext allowDoNext, final BaseActivity.DoNext notAllowDoNext) {
        // While a dialog is showing, neither callback runs for this request.
        if (mPromptDialog == null || !mPromptDialog.isShowing() && !ViewUtils.isDestroyed(this)) {
            mPromptDialog = new CustomDialog.Builder(getContext())
                    .setMessage("您正在使用非wifi网络，播放将产生流量费用")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (null != allowDoNext) {
                                allowDoNext.onNext();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (null != notAllowDoNext) {
                                notAllowDoNext.onNext();
                            }
                        }
                    }).create();
            mPromptDialog.show();
        }
    }

    /**
     * Stop/resume for the stream. In landscape iv_stop toggles: tag "1" resumes a stopped stream
     * and returns, while tag "0" becomes "1" and falls through to the stop steps. In portrait a
     * tap goes straight to the stop steps.
     */
    public void clickStop() {
        final TextView tv_record = getView(R.id.tv_record);
        final ImageView iv_live_talk = getView(R.id.iv_live_talk);
        final ImageView iv_talk_land = getView(R.id.iv_talk_land);
        final ImageView iv_live_record = getView(R.id.iv_live_record);
        final ImageView iv_record_land = getView(R.id.iv_record_land);
        final ImageView iv_stop = getView(R.id.iv_stop);
        final ImageView iv_play = getView(R.id.iv_play);
        if (!isScreenPortrait()) {
            // Tag "1" shows the play icon, meaning the stream is stopped and this tap resumes it.
            if ("1".equals(iv_stop.getTag())) {
                if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                    if (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVESTOP || mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPAUSE) {
                        // Resumes only from a stopped or paused status; any other status just
                        // returns.
                        checkMobileNetWork(new BaseActivity.DoNext() {
                            @Override
                            public void onNext() {
                                iv_stop.setImageResource(R.drawable.stop);
                                iv_stop.setTag("0");
                                livePlayStart();
                            }
                        }, null);

                    }
                    // Returns in live mode whether or not it resumed, so a landscape tap on a
                    // button in play state never runs the stop steps.
                    return;
                } else if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {
                    if (mCameraInfo.getStatus() == CameraInfo.CameraStatus.PLAYBACKSTOP || mCameraInfo.getStatus() == CameraInfo.CameraStatus.PLAYBACKPAUSE) {
                        checkMobileNetWork(new BaseActivity.DoNext() {
                            @Override
                            public void onNext() {
                                iv_stop.setImageResource(R.drawable.stop);
                                iv_stop.setTag("0");
                                clickPlaybackPause(true, null);

                            }
                        }, null);

                    }
                    return;
                }
            } else {
                // Switches the button to play before stopping, so the next tap resumes.
                iv_stop.setImageResource(R.drawable.play_sel);
                iv_stop.setTag("1");
            }
        }
        final ImageView iv_replay_record = getView(R.id.iv_replay_record);
        final ImageView iv_move = getView(R.id.iv_move);
        final ImageView iv_move_land = getView(R.id.iv_move_land);
        final RelativeLayout rl_cover_play = getView(R.id.rl_cover_play);
        final ImageView iv_cover = getView(R.id.iv_cover);
        if (isScreenPortrait()) {

            ImageUtils.get().loadImage(getContext(), R.drawable.offline, iv_cover);
        } else {
            ImageUtils.get().loadImage(getContext(), R.drawable.offline, iv_cover);
        }
        GetCoverTask getCoverTask;
        // Requests a new cover image unless the surface is being destroyed.
        if (!isSurfaceDestroyed) {
            getCoverTask = new GetCoverTask(iv_cover,
                    mCameraInfo.getEzDeviceInfo().getDeviceSerial(),
                    mCameraInfo.getEzCameraInfo().getCameraNo());
            getCoverTask.execute();
        }

        final TextView tv_rate = getView(R.id.tv_rate);
        final RelativeLayout rl_play_menu = getView(R.id.rl_play_menu);
        final EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        // Live stop: talk, sound, recording and the stream stop, every talk and record button
        // resets, and PTZ closes.
        if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
            rl_talk.setVisibility(View.GONE);
            isSpeak = false;
            closeTalkTime();
            ezPlayer.closeSound();
            ezPlayer.stopVoiceTalk();
            ezPlayer.stopLocalRecord();
            updateRecordUI(false, tv_record);
            ezPlayer.stopRealPlay();
            iv_live_talk.setImageResource(R.drawable.button_xml_speak_unselected);
            iv_live_talk.setTag("0");
            iv_talk_land.setImageResource(R.drawable.button_xml_land_speak_unselected);
            iv_talk_land.setTag("0");
            iv_live_record.setImageResource(R.drawable.button_xml_video_unselected);
            iv_live_record.setTag("0");
            iv_record_land.setImageResource(R.drawable.button_xml_land_video_unselected);
            iv_record_land.setTag("0");
            mCameraInfo.setStatus(CameraInfo.CameraStatus.LIVESTOP);
            // Closes PTZ so its panel does not stay over a stopped stream.
            clickMove(false);
            iv_cover.setVisibility(View.VISIBLE);
            rl_cover_play.setVisibility(View.VISIBLE);

            // In portrait the play button reappears; in landscape iv_stop serves as the play
            // button.
            if (isScreenPortrait()) {
                iv_play.setVisibility(View.VISIBLE);
                rl_play_menu.setVisibility(View.GONE);
            } else {
                iv_play.setVisibility(View.GONE);
            }

            if (updateRealPlayFlowTimer != null) {
                updateRealPlayFlowTimer.cancel();

            }
            // A flow update posted to mHandler before the timer was cancelled can make the label
            // visible again, so the hide runs 500 ms later, after it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_rate.setVisibility(View.GONE);
                }
            }, 500);
        } else if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {

            // Playback stop: the button, the recording and the axis reset, and then playback
            // stops.
            TimeAxisView timeShaft = getView(R.id.timeShaftView);
            ImageView iv_replay_pause = getView(R.id.iv_replay_pause);

            iv_replay_pause.setImageResource(R.drawable.button_xml_replay_play_unselected);
            iv_replay_pause.setTag("1");

            iv_replay_record.setImageResource(R.drawable.button_xml_video_unselected);
            iv_replay_record.setTag("0");

            iv_record_land.setImageResource(R.drawable.button_xml_land_video_unselected);
            iv_record_land.setTag("0");

            ezPlayer.stopLocalRecord();
            updateRecordUI(false, tv_record);
            timeShaft.stop();
            if (isScreenPortrait()) {
                rl_cover_play.setVisibility(View.VISIBLE);

                iv_cover.setVisibility(View.VISIBLE);
                rl_play_menu.setVisibility(View.GONE);
            } else {
                iv_play.setVisibility(View.GONE);
            }

            if (updateRealPlayFlowTimer != null) {
                updateRealPlayFlowTimer.cancel();

            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_rate.setVisibility(View.GONE);
                }
            }, 500);

            // The player stops after the axis, and then the status becomes PLAYBACKSTOP.
            ezPlayer.stopPlayback();
            mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKSTOP);
        }
    }


    /**
     * Stops all activity on the stream without offering a resume. Lifecycle callbacks, network
     * prompts, surface loss and failed checks all use it, and it returns at once when no camera
     * info exists.
     */
    public void closeAll() {
        if (mCameraInfo == null) {
            return;
        }
        TextView tv_record = getView(R.id.tv_record);
        ImageView iv_live_talk = getView(R.id.iv_live_talk);
        ImageView iv_talk_land = getView(R.id.iv_talk_land);
        ImageView iv_live_record = getView(R.id.iv_live_record);
        ImageView iv_record_land = getView(R.id.iv_record_land);
        ImageView iv_stop = getView(R.id.iv_stop);
        ImageView iv_play = getView(R.id.iv_play);
        // In landscape the stop button is set to play, so the next tap resumes.
        if (!isScreenPortrait()) {
            if (!"1".equals(iv_stop.getTag())) {
                iv_stop.setImageResource(R.drawable.play_sel);
                iv_stop.setTag("1");
            }
        }
        ImageView iv_replay_record = getView(R.id.iv_replay_record);
        RelativeLayout rl_cover_play = getView(R.id.rl_cover_play);
        ImageView iv_cover = getView(R.id.iv_cover);
        if (isScreenPortrait()) {
            ImageUtils.get().loadImage(getContext(), R.drawable.offline, iv_cover);
        } else {
            ImageUtils.get().loadImage(getContext(), R.drawable.offline, iv_cover);
        }
        // No cover capture while the surface is being destroyed or when camera data is missing.
        if (!isSurfaceDestroyed) {
            if (mCameraInfo.getEzDeviceInfo() != null && mCameraInfo.getEzCameraInfo() != null) {
                GetCoverTask getCoverTask = new GetCoverTask(iv_cover,
                        mCameraInfo.getEzDeviceInfo().getDeviceSerial(),
                        mCameraInfo.getEzCameraInfo().getCameraNo());
                getCoverTask.execute();
            }
        }
        final TextView tv_rate = getView(R.id.tv_rate);

        final RelativeLayout rl_play_menu = getView(R.id.rl_play_menu);

        EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
            // Talk closes without reopening sound, because sound closes on the next line.
            closeTalkNotOpenSound();
            ezPlayer.closeSound();
            ezPlayer.stopLocalRecord();
            updateRecordUI(false, tv_record);
            ezPlayer.stopRealPlay();

            iv_live_talk.setImageResource(R.drawable.button_xml_speak_unselected);
            iv_live_talk.setTag("0");
            iv_talk_land.setImageResource(R.drawable.button_xml_land_speak_unselected);
            iv_talk_land.setTag("0");


            iv_live_record.setImageResource(R.drawable.button_xml_video_unselected);
            iv_live_record.setTag("0");
            iv_record_land.setImageResource(R.drawable.button_xml_land_video_unselected);
            iv_record_land.setTag("0");
            mCameraInfo.setStatus(CameraInfo.CameraStatus.LIVESTOP);
            clickMove(false);
            iv_cover.setVisibility(View.VISIBLE);
            rl_cover_play.setVisibility(View.VISIBLE);
            //停止直播 竖屏显示播放图标并隐藏菜单栏
            if (isScreenPortrait()) {
                iv_play.setVisibility(View.VISIBLE);
                rl_play_menu.setVisibility(View.GONE);
            } else {
                iv_play.setVisibility(View.GONE);
            }
            if (updateRealPlayFlowTimer != null) {
                updateRealPlayFlowTimer.cancel();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_rate.setVisibility(View.GONE);
                }
            }, 500);
        } else if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {

            TimeAxisView timeShaftView = getView(R.id.timeShaftView);
            ImageView iv_replay_pause = getView(R.id.iv_replay_pause);
            iv_replay_pause.setImageResource(R.drawable.button_xml_replay_play_unselected);
            iv_replay_pause.setTag("1");

            iv_replay_record.setImageResource(R.drawable.button_xml_video_unselected);
            iv_replay_record.setTag("0");
            iv_record_land.setImageResource(R.drawable.button_xml_land_video_unselected);
            iv_record_land.setTag("0");
            ezPlayer.stopLocalRecord();
            updateRecordUI(false, tv_record);
            timeShaftView.stop();
            if (isScreenPortrait()) {
                rl_cover_play.setVisibility(View.VISIBLE);
                iv_cover.setVisibility(View.VISIBLE);
                rl_play_menu.setVisibility(View.GONE);
            } else {
                iv_play.setVisibility(View.GONE);
            }
            if (updateRealPlayFlowTimer != null) {
                updateRealPlayFlowTimer.cancel();
            }
            // Unlike the live branch, this delayed hide checks that the activity still exists.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                        tv_rate.setVisibility(View.GONE);
                    }
                }
            }, 500);
            ezPlayer.stopPlayback();
            mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKSTOP);
        }
    }


    /**
     * Applies the sound state to the button, the player and the camera info; the stored flag is
     * what later paths read when they reopen sound.
     */
    public void clickVolume(boolean open) {
        //音量
        EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        if (open) {
            iv_volume.setTag("1");
            iv_volume.setImageResource(R.drawable.volume);
            ezPlayer.openSound();
            mCameraInfo.setOpenSound(true);
        } else {
            iv_volume.setImageResource(R.drawable.mute);
            iv_volume.setTag("0");
            ezPlayer.closeSound();
            mCameraInfo.setOpenSound(false);
        }
    }


    /**
     * Opens or closes the PTZ panel for the current orientation and marks the camera as moving.
     * Both PTZ buttons switch state together.
     */
    public void clickMove(boolean isMove) {
        mOpenLiveCloudOperatorUI = isMove;
        mCameraInfo.setMoving(isMove);
        if (isMove) {
            iv_move_land.setTag("1");
            iv_move_land.setImageResource(R.drawable.cloud_sel);
            iv_move.setTag("1");
            iv_move.setImageResource(R.drawable.cloud_sel);
            if (isScreenPortrait()) {
                // closeLandCloudOperator resets the panel flag and the moving state to false, so
                // the next two lines set them back to true.
                closeLandCloudOperator();
                mOpenLiveCloudOperatorUI = true;
                mCameraInfo.setMoving(true);
                iv_move.setImageResource(R.drawable.cloud_sel);
                iv_move.setTag("1");
                // Talk and PTZ share the space below the video, so an open talk panel closes.
                if (rl_talk.getVisibility() == View.VISIBLE)//如果当前处于对讲状态则关闭对讲的UI
                {
                    clickCloseTalk();
                }

                rl_cloud.setVisibility(View.VISIBLE);

                // The panel's close button goes through closeCloudOperator.
                iv_delete_cloud.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeCloudOperator();
                    }
                });
            } else {
                // Landscape shows the hand guide until the first drag, and hides talk and the play
                // menu.
                View iv_fullScreenHandGuide = getView(R.id.iv_fullScreenHandGuide);
                iv_fullScreenHandGuide.setVisibility(View.VISIBLE);

                rl_land_talk.setVisibility(View.GONE);

                rl_land_cloud.setVisibility(View.VISIBLE);
                fl_land_display.setVisibility(View.VISIBLE);
                iv_move_land.setImageResource(R.drawable.cloud_sel);
                iv_move_land.setTag("1");
                rl_play_menu.setVisibility(View.GONE);
            }
        } else {
            iv_move.setImageResource(R.drawable.button_xml_cloud_unselected);
            iv_move.setTag("0");

            iv_move_land.setImageResource(R.drawable.button_xml_land_cloud_unselected);
            iv_move_land.setTag("0");

            // Closing uses the helper for the current orientation.
            if (isScreenPortrait()) {
                closeCloudOperator();
            } else {
                closeLandCloudOperator();
            }
        }
    }

    /**
     * Portrait close; it also clears the moving flag that onFullScreenCloudMove checks.
     */
    private void closeCloudOperator() {
        rl_cloud.setVisibility(View.GONE);
        iv_move.setImageResource(R.drawable.button_xml_cloud_unselected);
        iv_move.setTag("0");
        mOpenLiveCloudOperatorUI = false;
        if (mCameraInfo != null) {
            mCameraInfo.setMoving(false);
        }
    }

    /**
     * Landscape close. onSurfaceTouch flips the play menu, so a menu hidden by the panel becomes
     * visible again. DEFAULT hides every arrow because it has no image of its own.
     */
    private void closeLandCloudOperator() {
        onSurfaceTouch();
        initLandCloudDirectionImage(SteerView.Direction.DEFAULT);
        rl_land_cloud.setVisibility(View.GONE);
        fl_land_display.setVisibility(View.GONE);
        iv_move_land.setImageResource(R.drawable.button_xml_land_cloud_unselected);
        iv_move_land.setTag("0");
        mOpenLiveCloudOperatorUI = false;
        if (mCameraInfo != null) {
            mCameraInfo.setMoving(false);
        }
    }

    /**
     * Toggles the orientation with the current camera info.
     */
    public void clickScale() {
        //切换横竖屏
        toggleScreenOrientation(mCameraInfo);
    }

    /**
     * Taps toggle the play menu. Portrait toggles only while a stream plays, landscape toggles in
     * any status, and an open quality list always closes.
     */
    public void onSurfaceTouch() {
        if (isScreenPortrait()) {
            if (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING
                    || mCameraInfo.getStatus() == CameraInfo.CameraStatus.PLAYBACKING) {
                View playMenu = getView(R.id.rl_play_menu);
                if (playMenu.getVisibility() == View.GONE) {
                    playMenu.setVisibility(View.VISIBLE);
                } else {
                    playMenu.setVisibility(View.GONE);
                }
            }

        } else {
            View playMenu = getView(R.id.rl_play_menu);
            if (playMenu.getVisibility() == View.GONE) {
                playMenu.setVisibility(View.VISIBLE);
            } else {
                playMenu.setVisibility(View.GONE);
            }
        }
        if (ll_quality.getVisibility() == View.VISIBLE) {
            ll_quality.setVisibility(View.GONE);
        }
    }

    /**
     * 横屏云台移动
     **/
    public void onFullScreenCloudMove(double touchedX, double touchedY) {
        // Drags act only while the PTZ panel is open, because opening it sets moving.
        if (mCameraInfo.isMoving()) {
            View iv_fullScreenHandGuide = getView(R.id.iv_fullScreenHandGuide);
            if (iv_fullScreenHandGuide.getVisibility() == View.VISIBLE) {
                iv_fullScreenHandGuide.setVisibility(View.GONE);
            }
            // The larger axis wins, and a tie counts as vertical. For example, (30, -50) has |30|
            // < |-50| and a negative y, so the direction is UP.
            SteerView.Direction direction;
            //判断横屏云台移动方向
            if (Math.abs(touchedX) > Math.abs(touchedY)) {
                //左右移动
                if (touchedX > 0) {
                    direction = SteerView.Direction.RIGHT;
                } else {
                    direction = SteerView.Direction.LEFT;
                }
            } else {
                //上下移动
                if (touchedY > 0) {
                    direction = SteerView.Direction.DOWN;
                } else {
                    direction = SteerView.Direction.UP;
                }
            }
            // The matching arrow shows on every move, even when the command is throttled.
            initLandCloudDirectionImage(direction);
            long currentTime = System.currentTimeMillis();
            // At most one command per second while dragging; a value of 0 lets the first move send
            // at once.
            if (lastLandOperateCloudTime == 0 || currentTime - lastLandOperateCloudTime > 1000) {
                lastLandOperateCloudTime = currentTime;
                if (direction.equals(SteerView.Direction.UP)) {
                    ptzOption(mCameraInfo.getEzCameraInfo(), EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                } else if (direction.equals(SteerView.Direction.DOWN)) {
                    ptzOption(mCameraInfo.getEzCameraInfo(), EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                } else if (direction.equals(SteerView.Direction.LEFT)) {
                    ptzOption(mCameraInfo.getEzCameraInfo(), EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                } else if (direction.equals(SteerView.Direction.RIGHT)) {
                    ptzOption(mCameraInfo.getEzCameraInfo(), EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                }
            }
        }
    }

    /**
     * Resets the throttle and the arrows when the finger lifts.
     */
    public void onFullScreenCloudTouchFinished() {
        lastLandOperateCloudTime = 0;
        initLandCloudDirectionImage(SteerView.Direction.DEFAULT);
    }

    /**
     * 初始云台方向图片
     */
    private void initLandCloudDirectionImage(SteerView.Direction direction) {
        // Shows only the arrow for direction; a direction without an image hides them all.
        if (mPtzImageView == null) {
            return;
        }
        Iterator<SteerView.Direction> it = mPtzImageView.keySet().iterator();
        while (it.hasNext()) {
            SteerView.Direction key = it.next();
            if (direction.equals(key)) {
                mPtzImageView.get(key).setVisibility(View.VISIBLE);
            } else {
                mPtzImageView.get(key).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 录像时间更新
     */
    public void updateRecordUI(boolean recording, TextView tv_record) {
        // The counter restarts from 0 on every call, whether starting or stopping.
        recordTime = 0;
        // mm:ss of the elapsed count. For example, after 75 ticks recordTime is 75, and
        // Date(75000) formats as 01:15.
        final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
        // The count is a duration, so it is formatted without the local zone's offset.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (recording) {
            // A running counter is cancelled before a new one starts, so only one timer counts.
            if (updateRecordTimer != null) {
                updateRecordTimer.cancel();
            }
            updateRecordTimer = new Timer();
            updateRecordTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on mHandler, so the count and the text change on the main
                            // thread; the first tick fires at once and shows 00:01.
                            recordTime = recordTime + 1;
                            if (tv_record != null) {
                                tv_record.setText(timeFormat.format(new Date(recordTime * 1000)));
                            }
                        }
                    });
                }
            };
            if (tv_record != null) {
                tv_record.setVisibility(View.VISIBLE);
            }
            updateRecordTimer.schedule(updateRecordTimerTask, 0, 1000);
        } else {
            // On stop the timer ends and the label hides; recordTime was already reset above.
            if (updateRecordTimer != null) {
                updateRecordTimer.cancel();
            }
            if (tv_record != null) {
                tv_record.setVisibility(View.GONE);
            }
        }
    }

    //清晰度状态更新
    private void setUpVideoLevel(EZCameraInfo ezCameraInfo) {
        // Highlights the current level's label in #269BF5, turns the others white, closes the list
        // and sets the summary text. A level outside the four leaves the labels as they were.
        TextView tv_quality_liuchang = getView(R.id.tv_quality_liuchang);

        TextView tv_quality_junheng = getView(R.id.tv_quality_junheng);
        TextView tv_quality_gaoqing = getView(R.id.tv_quality_gaoqing);
        TextView tv_quality_chaoqing = getView(R.id.tv_quality_chaoqing);

        TextView tv_quality = getView(R.id.tv_quality);
        LinearLayout ll_quality = getView(R.id.ll_quality);
        int level = ezCameraInfo.getVideoLevel().getVideoLevel();
        if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            //均衡
            tv_quality_liuchang.setTextColor(Color.parseColor("#FFFFFF"));
            tv_quality_junheng.setTextColor(Color.parseColor("#269BF5"));
            tv_quality_gaoqing.setTextColor(Color.parseColor("#FFFFFF"));
            tv_quality_chaoqing.setTextColor(Color.parseColor("#FFFFFF"));
            ll_quality.setVisibility(View.GONE);
            tv_quality.setText("均衡");
        } else if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            // 高清
            tv_quality_liuchang.setTextColor(Color.parseColor("#FFFFFF"));
            tv_quality_junheng.setTextColor(Color.parseColor("#FFFFFF"));
            tv_quality_chaoqing.setTextColor(Color.parseColor("#FFFFFF"));
            tv_quality_gaoqing.setTextColor(Color.parseColor("#269BF5"));
            ll_quality.setVisibility(View.GONE);
            tv_quality.setText("高清");
        } else if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            //流畅
            tv_quality_liuchang.setTextColor(Color.parseColor("#269BF5"));
            tv_quality_junheng.setTextColor(Color.parseColor("#FFFFFF"));
            tv_quality_gaoqing.setTextColor(Color.parseColor("#FFFFFF"));
            tv_quality_chaoqing.setTextColor(Color.parseColor("#FFFFFF"));
            ll_quality.setVisibility(View.GONE);
            tv_quality.setText("流畅");
        } else if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()) {
            //超清
            tv_quality_chaoqing.setTextColor(Color.parseColor("#269BF5"));
            tv_quality_junheng.setTextColor(Color.parseColor("#FFFFFF"));
            tv_quality_liuchang.setTextColor(Color.parseColor("#FFFFFF"));
            tv_quality_gaoqing.setTextColor(Color.parseColor("#FFFFFF"));
            ll_quality.setVisibility(View.GONE);
            tv_quality.setText("超清");
        }
    }

    /**
     * Shown when the mobile data limit is passed. Play stops through closeAll, the positive button
     * resumes the same mode, and the flag stops the meter from asking again.
     */
    private void showWifiFlowRemind(final CameraInfo info, final EZPlayer ezPlayer, String s) {
        isNoticeOverFlow = true;
        closeAll();
        new CustomDialog.Builder(getContext()).setMessage(s).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // In landscape the stop button is set back to stop before resuming, so its tag
                // matches the running stream; portrait live play calls clickLivePlay directly,
                // without the ad step.
                if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                    if (isScreenPortrait()) {
                        clickLivePlay();
                    } else {
                        iv_stop.setImageResource(R.drawable.stop);
                        iv_stop.setTag("0");
                        livePlayStart();
                    }
                } else if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {
                    if (isScreenPortrait()) {
                        clickPlaybackPause(true, calendar);
                    } else {
                        iv_stop.setImageResource(R.drawable.stop);
                        iv_stop.setTag("0");
                        clickPlaybackPause(true, null);
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Per-second meter for the stream. Each tick reads the player's byte total, shows the rate and
     * total on tv, darkens the surface when no bytes arrived, and checks the mobile data limit.
     */
    private void updateRealPlayFlowTv(final CameraInfo myCamera, final EZPlayer ezPlayer, final TextView tv, final SurfaceView surfaceView) {
        // 流量统计
        surfaceView.setBackgroundResource(R.drawable.offline);
        // Starting from 0, the first tick's rate is the whole total so far.
        mStreamFlow = 0;
        if (null != updateRealPlayFlowTimer) {
            updateRealPlayFlowTimer.cancel();
        }
        updateRealPlayFlowTimer = new Timer();
        updateRealPlayFlowTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread posts each tick to mHandler so the views change on the main
                // thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        long nFlow = ezPlayer.getStreamFlow();
                        tv.setVisibility(View.VISIBLE);
                        // Bytes received in the last second. Zero or less shows a black surface
                        // background; more shows the transparent one.
                        long nFlowKPerSecond = (nFlow - mStreamFlow);
                        if (nFlowKPerSecond <= 0) {//如果流量一下是0的话，图片显示黑色，
                            surfaceView.setBackgroundResource(R.color.black00);
                        } else {
                            surfaceView.setBackgroundResource(R.color.alph);
                        }

                        nFlowKPerSecond = nFlowKPerSecond < 0 ? 0 : nFlowKPerSecond;
                        // Example: a delta of 262144 bytes shows 256.00 k/s, and a total of
                        // 6291456 bytes shows 6.00 MB.
                        float realSize = (float) nFlowKPerSecond / 1024;
                        float totalFlow = (float) nFlow / 1048576;
                        String strKBPerSecond = String.format("%.2f k/s ", realSize);
                        String strTotalFlow = String.format("%.2f MB ", totalFlow);
                        tv.setText(strKBPerSecond + " " + strTotalFlow);
                        // The baseline is the total this tick read, so bytes that arrive after
                        // that read count toward the next one.
                        mStreamFlow = nFlow;
                        // sounds[1] set to "1" turns the reminder on.
                        boolean isRemind = false;
                        if ("1".equals(sounds[1])) {//1表示开启，0表示关闭
                            isRemind = true;
                        }
                        //开启了提示时，标记该camera已检查
                        if (isRemind) {
                            // Marks the camera as having had its wifi check when the reminder is
                            // on.
                            if (!myCamera.isCheckedWifi()) {
                                myCamera.setCheckedWifi(true);
                            }
                        }

                        //网络状态为0且开启了提示时，检测是否超过限制流量值
                        int netWorkState = NetUtils.getNetWorkState(getContext());
                        // The limit is only checked on a mobile network and when the reminder
                        // is on.
                        if (netWorkState == ConnectivityManager.TYPE_MOBILE && isRemind) {
                            // Maps sounds[2] to a limit: "0" means none, "1" to "6" mean 5, 10,
                            // 15, 20, 30 and 50 MB, and anything else means 5 MB. With the default
                            // settings string the value is "0", so no limit applies.
                            String limit = sounds[2];
                            switch (limit) {
                                case "0"://表示无限制
                                    limit = "";
                                    break;
                                case "1":
                                    limit = "5M";
                                    break;
                                case "2":
                                    limit = "10M";
                                    break;
                                case "3":
                                    limit = "15M";
                                    break;
                                case "4":
                                    limit = "20M";
                                    break;
                                case "5":
                                    limit = "30M";
                                    break;
                                case "6":
                                    limit = "50M";
                                    break;
                                default:
                                    limit = "5M";
                                    break;

                            }
                            // Example: limit "2" (10M) and a total of 10.5 MB exceed the limit, so
                            // play stops with the reminder. Exactly 10.0 MB does not, since the
                            // test is strictly greater.
                            if (!TextUtils.isEmpty(limit) && !isNoticeOverFlow) {

                                if (limit.equals("5M")) {
                                    if (totalFlow > 5) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("10M")) {
                                    if (totalFlow > 10) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("15M")) {
                                    if (totalFlow > 15) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("20M")) {
                                    if (totalFlow > 20) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("30M")) {
                                    if (totalFlow > 30) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("50M")) {
                                    if (totalFlow > 50) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
        updateRealPlayFlowTimer.schedule(updateRealPlayFlowTimerTask, 0, 1000);
    }

    /**
     * Changes the stream quality. The level is stored and shown at once, the SDK call runs inside
     * a Flowable, and on success a running live stream restarts at the new level.
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode, final CameraInfo cameraInfo, final TextView tv) {
        if (!ConnectionDetector.isNetworkAvailable(getContext())) {
            ToastUtils.show(R.string.network_off);
            return;
        }


        // Stored locally before the SDK call, so the labels update even if the call then fails.
        cameraInfo.getEzCameraInfo().setVideoLevel(mode.getVideoLevel());
        setUpVideoLevel(cameraInfo.getEzCameraInfo());
        tv.setVisibility(View.VISIBLE);
        Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> e) throws Exception {
                try {

                    // 设置预览取流的清晰度级别
                    YSModule.getEzOpenSdkInstance().setVideoLevel(cameraInfo.getEzCameraInfo().getDeviceSerial(), cameraInfo.getEzCameraInfo().getCameraNo(), mode.getVideoLevel());
                    // onComplete after onError is ignored by the emitter, so only one terminal
                    // event arrives.
                    e.onNext(new Object());
                } catch (BaseException e1) {
                    e.onError(e1);
                }
                e.onComplete();

            }
        }, BackpressureStrategy.BUFFER).compose(RxUtil.rxScheduleHelper()).subscribeWith(new ResourceSubscriber<Object>() {
            @Override
            public void onNext(Object o) {


                if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                    int videoLevel = mode.getVideoLevel();
                    // A running stream restarts to pick up the level; a stopped or paused one only
                    // stores it.
                    if (cameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {

                        cameraInfo.getEzCameraInfo().setVideoLevel(videoLevel);

                        final EZPlayer ezPlayer = cameraInfo.getEzPlayer();
                        ezPlayer.stopRealPlay();
                        // 播放时需要等待一下
                        SystemClock.sleep(500);
                        // SystemClock.sleep blocks the thread running onNext for 500 ms between
                        // stop and start. If the restart fails, this level is dropped and the next
                        // one is tried.
                        boolean isStartSuc = ezPlayer.startRealPlay();
                        if (!isStartSuc) {

                            autoChangeVideoQualityLevel(mode);

                        }

                    } else if (cameraInfo.getStatus() == CameraInfo.CameraStatus.LIVESTOP || cameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPAUSE) {
                        cameraInfo.getEzCameraInfo().setVideoLevel(videoLevel);
                    }
                    tv.setVisibility(View.GONE);

                }


            }

            @Override
            public void onError(Throwable t) {
                if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                    tv.setVisibility(View.GONE);
                    // SDK errors go to handlePlayFail with their error info; any other error drops
                    // the level.
                    if (t instanceof BaseException) {
                        BaseException e1 = (BaseException) t;
                        //提示错误码
                        handlePlayFail(e1.getErrorInfo());
                    } else {
                        autoChangeVideoQualityLevel(mode);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Any requested orientation other than landscape, including unspecified, counts as portrait.
     */
    private boolean isScreenPortrait() {
        return getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Sends start and, 300 ms later, stop for the same direction, so each call nudges the camera
     * briefly at speed 1. It runs on a new thread because controlPTZ blocks, and errors are only
     * printed.
     */
    private void ptzOption(final EZCameraInfo cameraInfo, final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    YSModule.getEzOpenSdkInstance().controlPTZ(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo(), command, action, 1);
                    Thread.sleep(300);
                    YSModule.getEzOpenSdkInstance().controlPTZ(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo(), command, EZConstants.EZPTZAction.EZPTZActionSTOP, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Switches between portrait and fullscreen landscape, rebuilds the layout for the current
     * mode, and carries open talk or PTZ panels across. The current requested orientation decides
     * which way it switches.
     */
    private void toggleScreenOrientation(CameraInfo myCamera) {

        View ll_land = findViewById(R.id.ll_land);
        SurfaceView surfaceView = getView(R.id.surfaceView);
        ImageView iv_stop = getView(R.id.iv_stop);
        ImageView iv_move = getView(R.id.iv_move);

        ImageView iv_talk_land = getView(R.id.iv_talk_land);
        ImageView iv_move_land = getView(R.id.iv_move_land);

        View rl_video_title = getView(R.id.rl_video_title);
        View rl_play = getView(R.id.rl_play);
        ImageView iv_play = getView(R.id.iv_play);
        RelativeLayout rl_cover_play = getView(R.id.rl_cover_play);
        ImageView iv_cover = getView(R.id.iv_cover);
        LinearLayout ll_replay = getView(R.id.ll_replay);
        RelativeLayout rl_play_menu = getView(R.id.rl_play_menu);

        FrameLayout fl_display = getView(R.id.fl_display);

        View ll_play_back_operate = getView(R.id.ll_play_back_operate);
        View line_play_back_under_opearte = getView(R.id.line_play_back_under_opearte);
        View ll_play_back_date_select = getView(R.id.ll_play_back_date_select);
        View timeShaftView = getView(R.id.timeShaftView);


        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rl_video_title.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rl_title.setVisibility(View.GONE);
            rootView.setPadding(0, 0, 0, 0);

            // Live landscape shows the stop, PTZ and talk buttons on the side bar and hides the
            // portrait PTZ button.
            if (myCamera.getMode() == CameraInfo.CameraMode.LIVE) {
                iv_stop.setVisibility(View.VISIBLE);

                ll_land.setVisibility(View.VISIBLE);
                iv_move_land.setVisibility(View.VISIBLE);
                iv_talk_land.setVisibility(View.VISIBLE);
                iv_move.setVisibility(View.GONE);


            } else if (myCamera.getMode() == CameraInfo.CameraMode.PLAYBACK) {


                iv_stop.setVisibility(View.VISIBLE);
                ll_land.setVisibility(View.VISIBLE);
                iv_move_land.setVisibility(View.GONE);
                iv_talk_land.setVisibility(View.GONE);
                iv_move.setVisibility(View.GONE);

                // Playback landscape pulls the video up 70 dp, lifts the play menu 70 dp, hides
                // the date and storage controls, and makes the axis background transparent.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtil.dip2px(getContext(), -70);
                fl_display.setLayoutParams(params);


                ll_play_back_operate.setVisibility(View.GONE);
                line_play_back_under_opearte.setVisibility(View.GONE);
                ll_play_back_date_select.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.bottomMargin = ScreenUtil.dip2px(getContext(), 70);
                rl_play_menu.setLayoutParams(params2);
                timeShaftView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                rg_storage_position.setVisibility(View.GONE);
            }

            // A stopped stream hides the play button and the cover, since iv_stop now serves as
            // play.
            if (myCamera.getStatus() == CameraInfo.CameraStatus.LIVESTOP || myCamera.getStatus() == CameraInfo.CameraStatus.PLAYBACKSTOP) {
                iv_play.setVisibility(View.GONE);
                rl_cover_play.setVisibility(View.GONE);
                iv_cover.setVisibility(View.GONE);
            } else if (myCamera.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {
                if (isSpeak) {
                    // Carry the elapsed talk time over and move the ticking from UPDATE_TALK_TIME to
                    // UPDATE_LAND_TALK_TIME, so that only one talk counter runs at a time.
                    landtalkSecond = talkSecond;
                    //如果有手机开启对讲，移除
                    mHandler.removeMessages(UPDATE_TALK_TIME);
                    mHandler.sendEmptyMessageDelayed(UPDATE_LAND_TALK_TIME, 1000);
                }

                // Open panels reopen in landscape form: talk opens after the PTZ state is applied,
                // or PTZ opens alone; otherwise both close.
                if (mOpenLiveTalkUI) {
                    clickMove(mOpenLiveCloudOperatorUI);
                    openLiveTalkUI(getTalkType());
                } else {
                    if (mOpenLiveCloudOperatorUI) {
                        clickMove(mOpenLiveCloudOperatorUI);
                    } else {
                        clickLandCloseTalk();
                        clickMove(mOpenLiveCloudOperatorUI);
                    }
                }
            }


            rl_play.setSystemUiVisibility(View.INVISIBLE);

            // The video fills the screen in landscape.
            rl_play.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        } else {
            // Back to portrait: fullscreen is turned off, the title returns, the translucent
            // status bar and padding are restored, and the player height becomes 210 dp.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rl_title.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            rl_play.setSystemUiVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = rl_play.getLayoutParams();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            layoutParams.height = ScreenUtil.dip2px(getContext(), 210);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            rl_play.setLayoutParams(layoutParams);
            rl_video_title.setVisibility(View.VISIBLE);
            rootView.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);

            // Live portrait hides the side bar and shows the portrait PTZ button.
            if (myCamera.getMode() == CameraInfo.CameraMode.LIVE) {
                ll_land.setVisibility(View.GONE);
                iv_move.setVisibility(View.VISIBLE);
            } else if (myCamera.getMode() == CameraInfo.CameraMode.PLAYBACK) {

                rg_storage_position.setVisibility(View.VISIBLE);
                iv_stop.setVisibility(View.GONE);
                ll_land.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtil.dip2px(getContext(), 0);
                fl_display.setLayoutParams(params);

                ll_play_back_operate.setVisibility(View.VISIBLE);
                line_play_back_under_opearte.setVisibility(View.GONE);
                ll_play_back_date_select.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.bottomMargin = ScreenUtil.dip2px(getContext(), 0);
                rl_play_menu.setLayoutParams(params2);
                timeShaftView.setBackgroundColor(Color.parseColor("#FFFFFF"));

            }

            // A stopped stream shows the cover and the play panel; the play button appears only
            // for stopped live play.
            if (myCamera.getStatus() == CameraInfo.CameraStatus.LIVESTOP || myCamera.getStatus() == CameraInfo.CameraStatus.PLAYBACKSTOP) {
                rl_play_menu.setVisibility(View.GONE);
                //停止播放的时候，显示播放按钮
                if (myCamera.getStatus() == CameraInfo.CameraStatus.LIVESTOP) {
                    iv_play.setVisibility(View.VISIBLE);
                }

                rl_cover_play.setVisibility(View.VISIBLE);
                iv_cover.setVisibility(View.VISIBLE);
            } else if (myCamera.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {
                if (isSpeak) {
                    // This is the reverse handover of the landscape one. The time moves back to
                    // talkSecond and the ticking moves from UPDATE_LAND_TALK_TIME to UPDATE_TALK_TIME.
                    talkSecond = landtalkSecond;
                    //如果有手机开启对讲，移除
                    mHandler.removeMessages(UPDATE_LAND_TALK_TIME);
                    mHandler.sendEmptyMessageDelayed(UPDATE_TALK_TIME, 1000);
                }

                // The PTZ state is applied first; talk then reopens in portrait, or closes.
                clickMove(mOpenLiveCloudOperatorUI);
                // The landscape talk UI is torn down first so that openLiveTalkUI can rebuild it
                // in portrait.
                if (mOpenLiveTalkUI) {
                    changeOrientationCloseLandTalkUI();
                    openLiveTalkUI(getTalkType());
                } else {
                    clickCloseTalk();
                }


            }
            // In portrait iv_stop is reset to its stop state for the next landscape entry.
            iv_stop.setImageResource(R.drawable.stop);
            iv_stop.setTag("0");


        }

    }


    /**
     * Hides the landscape talk UI and its counter without stopping voice talk or clearing
     * mOpenLiveTalkUI, so talk continues in portrait.
     */
    private void changeOrientationCloseLandTalkUI() {
        rl_land_talk.setVisibility(View.GONE);
        fl_land_display.setVisibility(View.GONE);
        iv_talk_land.setImageResource(R.drawable.button_xml_land_speak_unselected);
        iv_talk_land.setTag("0");
        closeLandTalkTime();
        rl_play_menu.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化动态验证码输入框
     *
     * @param ezPlayer
     */
    public void initDialog(final EZPlayer ezPlayer) {
        // Asks for the device verification code, stores it for the serial, applies it and restarts
        // live play; sound opens 5 seconds later if enabled.
        builder = new InputDialog.Builder(getContext());
        builder.setTitle("请输入设备验证码");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is stored as typed, including an empty entry.
                String newDeviceValidateCode = builder.getEditText().getText().toString();
                DataManager.getInstance().setDeviceSerialVerifyCode(mCameraInfo.getEzDeviceInfo().getDeviceSerial(), newDeviceValidateCode);
                ezPlayer.setPlayVerifyCode(newDeviceValidateCode);
                KeyBoardUtils.closeKeybord(builder.getEditText(), getContext());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraInfo.getOpenSound()) {
                            ezPlayer.openSound();
                        }
                    }
                }, 5000);
                // Play restarts right after the code is set, while the sound runnable above is
                // already queued.
                ezPlayer.startRealPlay();
            }
        });
        // Cancel only closes the keyboard and shows a toast, so play stays stopped.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyBoardUtils.closeKeybord(builder.getEditText(), getContext());
                ToastUtils.show("未输入验证码，无法查看");
            }
        });
        dialog = builder.create();
        dialog.show();
        KeyBoardUtils.openKeybord(builder.getEditText(), getContext());
    }



    /**
     * Receives player events and the private counter messages on the main thread.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 直播失败 / 设置清晰度失败
                case 103:
                // A live play or quality failure goes to handlePlayFail, which may switch levels
                // or ask for the code.
                case 206:
                    handlePlayFail(msg.obj);
                    break;
                // 对讲开始
                case 113:
                    break;
                // 对讲失败
                case 114:
                    // A talk failure shows its message and closes the talk panel of the current
                    // orientation.
                    ErrorInfo errorinfo = (ErrorInfo) msg.obj;
                    handleVoiceTalkFailed(errorinfo);
                    closeTalk();
                    break;
                // 对讲计时
                case UPDATE_TALK_TIME:
                    // Adds a second, shows it and schedules the next tick; closeTalkTime removes
                    // that tick to stop the counter.
                    talkSecond++;
                    tv_talk_time.setText(getStringById(R.string.talk_time)+TimeUtil.getHMSTime(talkSecond*1000));
                    mHandler.sendEmptyMessageDelayed(UPDATE_TALK_TIME, 1000);
                    break;
                // 横屏对讲计时
                case UPDATE_LAND_TALK_TIME:
                    landtalkSecond++;
                    tv_land_talk_time.setText(getStringById(R.string.talk_time)+TimeUtil.getHMSTime(landtalkSecond*1000));
                    mHandler.sendEmptyMessageDelayed(UPDATE_LAND_TALK_TIME, 1000);
                    break;
                // 存储信息获取成功
                case GET_DEVICE_STORAGE_MESSAGE:
                    // The list reaches handleDeviceStorageMessage unchanged.
                    handleDeviceStorageMessage((List<EZStorageStatus>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }





    private void handleDeviceStorageMessage(List<EZStorageStatus> storageInfos){
        Gson gson = new Gson();
        if (storageInfos != null) {
            for (EZStorageStatus storageInfo : storageInfos) {
            }
        }

    }

    /**
     * 处理直播取流失败
     *
     * @param object
     */
    private void handlePlayFail(Object object) {
        // A non-ErrorInfo object gives code 0, which falls into the default branch and drops the
        // current level.
        int errorCode = ((object != null) && (object instanceof ErrorInfo)) ? ((ErrorInfo) object).errorCode
                : 0;
        if (null != mCameraInfo && null != mCameraInfo.getEzCameraInfo()) {
            EZConstants.EZVideoLevel videoLevel = mCameraInfo.getEzCameraInfo().getVideoLevel();
            updateRealPlayFailUI(errorCode, videoLevel);
        }
    }

    /**
     * Maps player error codes to messages. The verification-code errors clear the stored code,
     * stop the stream and ask again, while 400034 and unknown codes drop the level and try the
     * next.
     */
    private void updateRealPlayFailUI(int errorCode, EZConstants.EZVideoLevel currentVideoLevel) {
        EZPlayer player = mCameraInfo.getEzPlayer();
        // Clears a toast already on screen so this message shows at once.
        ToastUtils.clear();
        switch (errorCode) {
            case 400902:
                ToastUtils.show(R.string.realplay_access_token_error);
                break;
            case 400901:
                ToastUtils.show(R.string.realplay_fail_device_not_exist);
                break;
            case 400903:
                ToastUtils.show(R.string.realplay_fail_close_device_bind);
                break;
            // 需要验证码或验证码错误，清除已存验证码后重新输入
            case 400035:
            // Clearing the stored code keeps the next play from reusing it.
            case 400036:
                EZDeviceInfo deviceInfo = mCameraInfo.getEzDeviceInfo();
                if (deviceInfo != null) {
                    DataManager.getInstance().setDeviceSerialVerifyCode(deviceInfo.getDeviceSerial(), null);
                    player.closeSound();
                    player.stopRealPlay();
                    initDialog(player);
                } else {
                    ToastUtils.show(R.string.operate_fail);
                }
                break;
            case 400034:
                autoChangeVideoQualityLevel(currentVideoLevel);
                break;
            case 380045:
                ToastUtils.show(R.string.remoteplayback_over_link);
                break;
            // Shows realplay_fail_device_getstream_fail and stops play without trying another
            // level.
            case 395546:
                //直播失败，提示设备获取码流错误
                ToastUtils.show(R.string.realplay_fail_device_getstream_fail);
                player.closeSound();
                player.stopRealPlay();
                break;
            default:
                autoChangeVideoQualityLevel(currentVideoLevel);
                break;
        }
    }

    /**
     * 处理语音对讲相关异常逻辑
     *
     * @param info
     */
    private void handleVoiceTalkFailed(ErrorInfo info) {
        // Null info gives code 0 and the generic talk-failure message.
        int errorCode = 0;
        if (info != null) {
            errorCode = info.errorCode;
        }

        switch (errorCode) {
            case 382101:
            case 382102:
            case 382103:
                ToastUtils.show(R.string.realplay_play_talkback_network_exception);
                break;
            case 400901:
                ToastUtils.show(R.string.realplay_fail_device_not_exist);
                break;
            case 360001:
            case 360002:
                ToastUtils.show(R.string.realplay_play_talkback_request_timeout);
                break;
            case 361001:
            case 361002:
                ToastUtils.show(R.string.realplay_play_talkback_request_timeout);
                break;
            case 400904:
                ToastUtils.show(R.string.realplay_play_talkback_fail_ison);
                break;
            case 400905:
                ToastUtils.show(R.string.realplay_play_talkback_fail_privacy);
                break;
            default:
                ToastUtils.show(R.string.realplay_play_talkback_fail);
                break;
        }

    }

    //==============================================================================================
    //DeviceSurfaceCallback

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * The activity registers itself as a surface callback in startPlayAdVideo; its callbacks do
     * nothing.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Empty, since the surface's touch-finished event needs no action.
     */
    public void onSurfaceTouchFinished() {
    }





    /**
     * Portrait steer view handler: it sends at most one PTZ nudge per second.
     */
    @Override
    public void onDirection(SteerView.Direction curDirection) {
        long curTime = System.currentTimeMillis();
        // A STOP that arrives within a second of the last command fails this check, so the
        // timestamp stays set.
        if (lastOperateCloudTime == 0 || curTime - lastOperateCloudTime > 1000) {
            lastOperateCloudTime = curTime;
            switch (curDirection) {
                case UP:
                    Log.e("BaseActivity", "遥感 上" + curDirection);
                    ptzOption(mCameraInfo.getEzCameraInfo(), EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);

                    break;
                case DOWN:
                    Log.e("BaseActivity", "遥感 下" + curDirection);

                    ptzOption(mCameraInfo.getEzCameraInfo(), EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                    break;
                case LEFT:
                    Log.e("BaseActivity", "遥感 左" + curDirection);

                    ptzOption(mCameraInfo.getEzCameraInfo(), EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                    break;
                case RIGHT:
                    Log.e("BaseActivity", "遥感 右"  + curDirection);

                    ptzOption(mCameraInfo.getEzCameraInfo(), EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                    break;
                // STOP clears the timestamp, so the next direction sends at once.
                case STOP:
                    lastOperateCloudTime=0;

                    break;
                default:
                    break;
            }
        }

    }



    @Override
    public void onDirectionChange(SteerView.Direction oldDirection, SteerView.Direction currDirection) {

    }



    /**
     * Sets up the storage ad: its close button hides the area, the title is set, and the local
     * banner images load.
     */
    private void initAdBanner() {
        getView(R.id.iv_storage_ad_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getView(R.id.rl_storage_ad).setVisibility(View.GONE);
            }
        });
        ((TextView) getView(R.id.tv_storage_ad_title)).setText("萤石广告");
        //广告地址
        List<String> getUrls = new ArrayList<String>();

        //获取本地图片地址
        loadDefaultBanner();

    }

    /**
     * Three local images rotate every 4000 ms, each drawn by a CustomViewHolder.
     */
    private void loadDefaultBanner() {
        List<Integer> localImages = new ArrayList<>();
        localImages.add(R.drawable.ys_ad_banner1);
        localImages.add(R.drawable.ys_ad_banner2);
        localImages.add(R.drawable.ys_ad_banner3);
        storage_ad_banner.setAutoPlay(true).setDelayTime(4000)
                .setIndicatorGravity(6)
                .setPages(localImages, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                }).start();

    }



    /**
     * Requests a fresh cover capture for the camera on a background thread; the returned URL is
     * only logged.
     */
    private class GetCoverTask extends AsyncTask<String,Void,String> {
        private int cameraNo;
        private String deviceSerial;
        private ImageView imageView;

        /**
         * A task already tagged on the same view is cancelled and this one takes its place, so at
         * most one capture per view is tracked.
         */
        private GetCoverTask(ImageView imageView,String  deviceSerial,int cameraNo){
            /**
             * 当把一个View绑定到ListView的时候，已经绑定到View的AsyncTask未执行完，如果ListView滑动，此VIew会被复用，另一个View绑定到
             * 此View，此时之前的AsyncTask能拿到正确的View，但是设置图片则有问题。所以在新View绑定时，把之前的AsyncTask取消掉。
             */
            Object tmp = imageView.getTag(R.id.tag_second);
            if(tmp!=null && tmp instanceof GetCoverTask){
                GetCoverTask getCoverTask = (GetCoverTask) tmp;
                getCoverTask.cancel(true);
            }
            imageView.setTag(R.id.tag_second,this);
            this.imageView = imageView;
            this.deviceSerial = deviceSerial ;
            this.cameraNo = cameraNo;
        }
        @Override
        protected String doInBackground(String... strings) {
            // An SDK error leaves the empty string, which onPostExecute skips.
            String imgUrl="";
            try {
                imgUrl = YSModule.getEzOpenSdkInstance().captureCamera(deviceSerial,cameraNo);

            } catch (BaseException e) {
                // 抓图失败时返回空字符串
            }
            return imgUrl;
        }

        @Override
        protected void onPostExecute(String  imgCode) {
            super.onPostExecute(imgCode);
            // Nothing is logged once the activity is gone.
            if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                if(!TextUtils.isEmpty(imgCode)) {
                    Log.e("返回数据","rrrrrrrrrrrrr=>"+imgCode);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initInject() {

    }

    /**
     * Searches device-stored recordings for a time range and loads them onto the axis; the camera
     * info is captured when the task is created.
     */
    private class SearchRecordFileFromDeviceTask extends AsyncTask<Void, Void, List<EZDeviceRecordFile>> {
        private Calendar startTime;
        private Calendar endTime;
        private TimeAxisView timeAxisView;
        private CameraInfo mCameraInfo;

        private SearchRecordFileFromDeviceTask(Calendar startTime, Calendar endTime,TimeAxisView timeAxisView, CameraInfo mCameraInfo) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.timeAxisView = timeAxisView;
            this.mCameraInfo = mCameraInfo;
        }

        @Override
        protected List<EZDeviceRecordFile> doInBackground(Void... params) {


            // Missing camera data returns null, which onPostExecute shows as no recordings.
            if (mCameraInfo == null) {
                return null;
            }
            EZCameraInfo cameraInfo = mCameraInfo.getEzCameraInfo();
            if (cameraInfo == null) {
                return null;
            }
            String deviceSerial = cameraInfo.getDeviceSerial();
            int cameraNo = cameraInfo.getCameraNo();
            List<EZDeviceRecordFile> result = null;
            // An SDK error leaves the result null, which is shown as no recordings.
            try {
                result = YSModule.getEzOpenSdkInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, endTime);
            } catch (BaseException e) {
                // 查询失败时按无录像处理
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<EZDeviceRecordFile> result) {
            // Dismisses the shared progress dialog the caller showed, whatever the result.
            mProgressDialog.dismiss();
            // A null or empty result clears the axis and its camera, so no stale recordings stay
            // drawn.
            if (result == null || result.size() == 0) {
                    ToastUtils.show("当前没有设备存储录像");
                    timeAxisView.setRecordFilesDevice(null, null, null);
                    timeAxisView.setCameraInfo(null);
                    timeAxisView.invalidate();
            } else {
                timeAxisView.setRecordFilesDevice(result, startTime, endTime);
                timeAxisView.setCameraInfo(mCameraInfo);
                timeAxisView.invalidate();
            }
        }
    }

    /**
     * Cloud counterpart of SearchRecordFileFromDeviceTask; it fills the axis through
     * setRecordFilesCloud.
     */
    private class SearchRecordFileFromCloudTask extends AsyncTask<Void, Void, List<EZCloudRecordFile>> {
        private Calendar startTime;
        private Calendar endTime;
        private TimeAxisView timeAxisView;
        private CameraInfo mCameraInfo;

        private SearchRecordFileFromCloudTask(Calendar startTime, Calendar endTime, TimeAxisView timeAxisView, CameraInfo cameraInfo) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.timeAxisView = timeAxisView;
            this.mCameraInfo = cameraInfo;
        }

        /**
         * An SDK error's message goes to a toast, and the result stays null.
         */
        @Override
        protected List<EZCloudRecordFile> doInBackground(Void... params) {

            if (mCameraInfo == null) {
                return null;
            }
            EZCameraInfo cameraInfo = mCameraInfo.getEzCameraInfo();
            if (cameraInfo == null) {
                return null;
            }
            String deviceSerial = cameraInfo.getDeviceSerial();
            int cameraNo = cameraInfo.getCameraNo();
            List<EZCloudRecordFile> result = null;
            try {
                result = YSModule.getEzOpenSdkInstance().searchRecordFileFromCloud(deviceSerial, cameraNo, startTime, endTime);
            } catch (BaseException e) {
                ToastUtils.show(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<EZCloudRecordFile> result) {
            mProgressDialog.dismiss();
            if (result == null || result.size() == 0) {
                ToastUtils.show("当前没有设备存储录像");
                timeAxisView.setRecordFilesCloud(null, null, null);
                timeAxisView.setCameraInfo(null);
                timeAxisView.invalidate();
            } else {
                timeAxisView.setRecordFilesCloud(result, startTime, endTime);
                timeAxisView.setCameraInfo(mCameraInfo);
                timeAxisView.invalidate();
            }
        }
    }

    /**
     * Applies a quality choice from the list: it highlights the chosen label, closes the list and
     * passes the level to setQualityMode.
     */
    private class ClearOnClickListener implements View.OnClickListener {

        public void onClick(View v) {

            // Stays null for an unknown id, which then only recolours the labels.
            EZConstants.EZVideoLevel videoLevel = null;
            int title = 0;
            if (v.getId() == R.id.tv_quality_chaoqing) {
                videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR;
                title = R.string.super_clear;
            } else if (v.getId() == R.id.tv_quality_gaoqing) {
                videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
                title = R.string.hd_clear;

            } else if (v.getId() == R.id.tv_quality_liuchang) {
                videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                title = R.string.flunet_clear;

            } else if (v.getId() == R.id.tv_quality_junheng) {
                videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED;
                title = R.string.balanced_clear;
            }

            //选中的清晰度高亮，其余显示白色字体
            int[] masks = new int[]{R.id.tv_quality_chaoqing, R.id.tv_quality_gaoqing, R.id.tv_quality_junheng, R.id.tv_quality_liuchang};
            // The chosen label turns #269BF5 and the others white.
            for (int mask : masks) {
                TextView maskView = getView(mask);
                if (mask == v.getId()) {
                    maskView.setTextColor(Color.parseColor("#269BF5"));
                } else {
                    maskView.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
            //切换之后就隐掉清晰度列表菜单
            ll_quality.setVisibility(View.GONE);
            // The summary text changes before the request, so it shows the choice while the change
            // is in progress.
            if (videoLevel != null) {
                tv_quality.setText(title);
                setQualityMode(videoLevel, mCameraInfo, tv_quality_changing);
            }

        }

    }




/**
 * Inner class, so it can read mCameraInfo and iv_stop; it stops a running stream when the
 * connection drops.
 */
class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the connectivity action is handled; the wifi state action registered with it falls
        // through.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            //跟当前的网络连接
            Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
            // "networkInfo" is the key of the legacy network-info extra.
            if (parcelableExtra != null) {
                //网络断开且正在直播或回放时，停止播放
                parcelableExtra = intent.getParcelableExtra("networkInfo");
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Only a DISCONNECTED state acts; other states are ignored.
                    if (state == NetworkInfo.State.DISCONNECTED) {
                        if (mCameraInfo != null && (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING || mCameraInfo.getStatus() == CameraInfo.CameraStatus.PLAYBACKING)) {
                            Toast toast = Toast.makeText(getContext(), R.string.network_disconn, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // performClick runs clickStop, so the stop goes through the same path
                            // as a tap on the button.
                            iv_stop.performClick();
                        }
                    }
                }
            }
        }
    }

}
}
