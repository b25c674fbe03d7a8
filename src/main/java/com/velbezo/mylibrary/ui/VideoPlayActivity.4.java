package com.velbezo.mylibrary.ui;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velbezo.mylibrary.YSModule;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.image.ImageUtils;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.module.bean.openys7.GetCloudStorageStatusResponseBean;
import com.velbezo.mylibrary.ui.net.HttpUtils;
import com.velbezo.mylibrary.ui.presenter.VideoPlayContract;
import com.velbezo.mylibrary.ui.presenter.VideoPlayPresenter;
import com.velbezo.mylibrary.ui.root.RootActivity;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.mylibrary.ui.view.TimeAxisView;
import com.velbezo.ymlibrary.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import java.util.Calendar;

import retrofit2.Call;

import retrofit2.Response;

/**
 * Screen for one camera: live view, playback timeline, talkback and local recording.
 * mOpenLiveTalkUI tracks whether the talk panel is open and isSpeak whether audio is currently
 * being sent; both are reset together whenever talk is closed.
 */
public class VideoPlayActivity extends RootActivity<VideoPlayPresenter> implements SteerView.OnDirectionListener, SurfaceHolder.Callback, VideoPlayContract.View, BaseActivity.DoNext {
    private CameraInfo mCameraInfo;
    private EZPlayer mEZPlayer;
    private String deviceSerial;
    private Calendar calendar;
	private RadioGroup.OnCheckedChangeListener radioGroupListener;
	private  boolean mOpenLiveTalkUI = false; //是否是开启通话界面
    private boolean isSpeak;
    public long talkOffsetTime;
    private long talkSecond = 0;
    /**
     * Which timeline source is shown: 0 searches recordings on the device, 1 searches cloud
     * storage. No other value triggers a search.
     */
    private long selectCloudStoragePosition = 0;
    FrameLayout fl_land_display;
    ImageView iv_live_record;
    ImageView iv_live_talk;
    ImageView iv_record_land;
    ImageView iv_replay_record;
    ImageView iv_talk_land;
    RadioButton rb_center_storage;
    RadioButton rb_front_storage;
    RadioGroup rg_storage_position;
    RelativeLayout rl_land_cloud;
    RelativeLayout rl_land_talk;
    RelativeLayout rl_play_menu;
    RelativeLayout rl_talk;
    TextView tv_land_talk_time;
    TextView tv_talk_time;
    
    private Handler mHandler = new MyHandler();


    /**
     * The dialog cannot be cancelled, so the only way out is the button, which finishes the
     * activity.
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
        // Choosing the device source reloads at once with no network call. The cloud source is
        // only selected after the server reports an active subscription.
        if (checkedId == rb_front_storage.getId()) {
            selectCloudStoragePosition = 0;
            initCloudStorageLabel();
        } else {
            EZCameraInfo ezCameraInfo = mCameraInfo.getEzCameraInfo();
            // Without camera info, the selection is left unchanged and only a toast is shown.
            if (ezCameraInfo == null) {
                ToastUtils.show(R.string.request_data_empty);
                return;
            }
            mProgressDialog.show();
            HttpUtils.getCloudStorageStatus(YSModule.getEzOpenSdkInstance().getEZAccessToken().getAccessToken(), deviceSerial, ezCameraInfo.getCameraNo(), new retrofit2.Callback<GetCloudStorageStatusResponseBean>() {
                @Override
                public void onResponse(Call<GetCloudStorageStatusResponseBean> call, Response<GetCloudStorageStatusResponseBean> response) {
                    GetCloudStorageStatusResponseBean body = response.body();
                    // A null body or a code other than "200" changes nothing except dismissing the
                    // dialog. The radio buttons and timeline are not reloaded.
                    if (body != null && body.getCode().equals("200")) {
                        int type = body.getData().getStatus();
                        // Only status 1 selects cloud. Statuses -2, -1, 0 and 2 fall back to the
                        // device source and each shows its own toast. Any other status keeps the
                        // previous selection but still reloads.
                        if (type == -2 || type == -1 || type == 0) {
                            selectCloudStoragePosition = 0;
                        } else if (type == 1) {
                            selectCloudStoragePosition = 1;
                        } else if (type == 2) {
                            selectCloudStoragePosition = 0;
                        }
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
                    }
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<GetCloudStorageStatusResponseBean> call, Throwable t) {
                    // On a network failure, the timeline reloads with the previous selection,
                    // which also resets the radio buttons to match it.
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
        // The search range is the whole day held in calendar, from 00:00:00 to 23:59:59. For
        // example, 14:30 on a given day becomes that day's midnight through 23:59:59. Milliseconds
        // are not cleared, so they keep the value from the call to getInstance.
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
        timeAxisView.stop();
        // The listener is detached so that the setChecked calls below do not fire
        // radioGroupListener and start another selection. It is reattached at the end.
        rg_storage_position.setOnCheckedChangeListener(null);
        if (selectCloudStoragePosition == 0) {
            rb_center_storage.setChecked(false);
            rb_front_storage.setChecked(true);
            timeAxisView.setPlayVideoType(0);
            mProgressDialog.show();
            new SearchRecordFileFromDeviceTask(start, end, timeAxisView, mCameraInfo).execute();
        } else if (selectCloudStoragePosition == 1) {
            rb_center_storage.setChecked(true);
            rb_front_storage.setChecked(false);
            timeAxisView.setPlayVideoType(1);
            mProgressDialog.show();
            new SearchRecordFileFromCloudTask(start, end, timeAxisView, mCameraInfo).execute();
        }
        rg_storage_position.setOnCheckedChangeListener(radioGroupListener);
    }


    /**
     * Maps the talkback capability to 0 (none), 1 (half duplex) or 2 (full duplex). Null device
     * info or an unrecognised capability gives 0.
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
        // Talk is only available during live play. During playback or any other state the click is
        // ignored.
        if (mCameraInfo == null || mCameraInfo.getStatus() != CameraInfo.CameraStatus.LIVEPLAYING) {
            return;
        }
        final int talkType = getTalkType();
        if (talkType == 0) { //如果不支持对讲
            ToastUtils.show(R.string.not_support_speak);
            return;
        }
        // Each click toggles the panel: opening it shows the talk UI, and closing it stops talk
        // and may restore sound.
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
        // Same teardown as clickCloseTalk and clickLandCloseTalk, except that sound is never
        // reopened.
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
        if (null != mEZPlayer) {
            mEZPlayer.stopVoiceTalk();
        }
    }
    /**
     * 打开对讲UI
     */
    private void openLiveTalkUI(int talkType) {
        // This checks the requested orientation, while closeTalk checks isScreenPortrait(). Any
        // request other than landscape takes the portrait branch.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mOpenLiveTalkUI) {
                iv_live_talk.setTag("1");
                iv_live_talk.setImageResource(R.drawable.speak_sel); //图片设置为选中状态
            }
            closeCloudOperator();
            rl_talk.setVisibility(View.VISIBLE);
            final ImageView iv_speak_icon = (ImageView) getView(R.id.iv_speak_icon);
            if (talkType == 1) { //半双工(单向对讲，一个终端对讲，一个终端监听)
                if (isSpeak) {
                    tv_talk_time.setVisibility(View.VISIBLE);
                    iv_speak_icon.setImageResource(R.drawable.speaking);
                } else {
                    tv_talk_time.setVisibility(View.GONE);
                    iv_speak_icon.setImageResource(R.drawable.press_speak);
                }
                ToastUtils.show("\u5f00\u59cb\u5bf9\u8bb2");
                // Passing null still marks the view clickable. Its onTouchEvent therefore accepts
                // ACTION_DOWN, and the touch listener below keeps receiving ACTION_UP.
                iv_speak_icon.setOnClickListener(null);
                // Half duplex is press-and-hold. The talk session is already open, and the press
                // only switches between sending and listening via setVoiceTalkStatus.
                iv_speak_icon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                talkOffsetTime = System.currentTimeMillis();
                                initTalkTime();
                                isSpeak = true;
                                mEZPlayer.setVoiceTalkStatus(true);
                                iv_speak_icon.setImageResource(R.drawable.speaking);
                                break;
                            case MotionEvent.ACTION_UP:
                                mEZPlayer.setVoiceTalkStatus(false);
                                closeTalkTime();
                                isSpeak = false;
                                iv_speak_icon.setImageResource(R.drawable.press_speak);
                                // A hold longer than one second consumes the up event, so no click
                                // follows. For example, 1500 ms returns true and 800 ms returns
                                // false. ACTION_CANCEL falls through to false, leaving voice
                                // status and the timer as they were.
                                long duration = System.currentTimeMillis() - talkOffsetTime;
                                return duration > 1000;
                        }
                        return false;
                    }
                });
                // Sound is closed before the session starts, so in half duplex the session opens
                // as soon as the panel opens rather than on the first press.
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
                // Clears any press-and-hold handler left from half duplex. In full duplex each tap
                // starts or stops the entire talk session.
                iv_speak_icon.setOnTouchListener(null);
                iv_speak_icon.setOnClickListener(new View.OnClickListener() {
                    /**
                     * Called when a view has been clicked.
                     *
                     * @param v The view that was clicked.
                     */
                    @Override
                    public void onClick(View v) {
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
                            // Sound is reopened only if the camera had it on. The landscape
                            // handler below reopens it unconditionally.
                            if (mCameraInfo.getOpenSound()) {
                                mEZPlayer.openSound(); //开启声音
                            }
                            ((ImageView)v).setImageResource(R.drawable.click_to_speak);
                        }
                    }
                });
            }
        } else {
            if (mOpenLiveTalkUI) {
                iv_talk_land.setTag("1");
                iv_talk_land.setImageResource(R.drawable.speak_sel);
            }
            closeLandCloudOperator();
            rl_play_menu.setVisibility(View.GONE);
            fl_land_display.setVisibility(View.VISIBLE);
            rl_land_talk.setVisibility(View.VISIBLE);
            rl_land_cloud.setVisibility(View.GONE);
            // The empty listener makes the overlay clickable, so taps on it are consumed and do
            // not reach the views underneath.
            fl_land_display.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            final ImageView iv_land_speak_icon = (ImageView) getView(R.id.iv_land_speak_icon);
            if (talkType == 1) { //半双工(单向对讲，一个终端对讲，一个终端监听)
                if (isSpeak) {
                    tv_land_talk_time.setVisibility(View.VISIBLE);
                    iv_land_speak_icon.setImageResource(R.drawable.speaking);
                } else {
                    tv_land_talk_time.setVisibility(View.GONE);
                    iv_land_speak_icon.setImageResource(R.drawable.press_speak);
                }
                // Same flow as the portrait half-duplex branch, but it uses the landscape timer
                // (4388) and views.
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
     	                   mEZPlayer.openSound(); //开启声音
     	                   ((ImageView)v).setImageResource(R.drawable.click_to_speak);
     	               }
     	           }
	           });
            }
        }
    }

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
        // mCameraInfo is read here without the null check that clickLandCloseTalk has.
        if (mCameraInfo.getOpenSound()) {
            mEZPlayer.openSound();
        }
    }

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
        // Removing the pending message before posting keeps at most one message 4387 queued.
        // Repeated starts therefore do not stack. The portrait timer uses 4387 and the landscape
        // timer uses 4388.
        mHandler.removeMessages(4387);
        mHandler.sendEmptyMessageDelayed(4387, 1000);
    }

    /**
     * 关闭对讲时间
     */
    private void closeTalkTime() {
        // Clears the pending message so nothing further is delivered for the portrait timer after
        // talk stops.
        tv_talk_time.setVisibility(View.GONE);
        tv_talk_time.setText(R.string.init_time);
        talkSecond = 0;
        mHandler.removeMessages(4387);
    }

    private long landtalkSecond = 0;

    /**
     * 初始化横屏对讲时间
     */
    private void initLandTalkTime() {
        tv_land_talk_time.setVisibility(View.VISIBLE);
        tv_land_talk_time.setText(R.string.init_time);
        landtalkSecond = 0;
        mHandler.removeMessages(4388);
        mHandler.sendEmptyMessageDelayed(4388, 1000);
    }

    /**
     * 关闭横屏对讲时间
     */
    private void closeLandTalkTime() {
        tv_land_talk_time.setVisibility(View.GONE);
        tv_land_talk_time.setText(R.string.init_time);
        landtalkSecond = 0;
        mHandler.removeMessages(4388);
    }

    /*录像
   *
   * */
    String accId = "";

    /**
     * Kept between the start and stop clicks, so the stop branch can load a thumbnail of the same
     * file. If stop happens with no earlier start in this instance, it is null.
     */
    private String recordFile;

    public void clickLiveRecord() {
        if (mCameraInfo == null) {
            return;
        }
        final ImageView iv_thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
        TextView tv_record = (TextView) findViewById(R.id.tv_record);
        // Recording uses the player held by mCameraInfo, not mEZPlayer.
        EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        // Recording is only toggled while live play or playback is running.
        if (mCameraInfo.getStatus() != CameraInfo.CameraStatus.LIVEPLAYING && mCameraInfo.getStatus() != CameraInfo.CameraStatus.PLAYBACKING) {
            return;
        }
        // Each of the three record icons flips based on its own tag, where "1" means selected.
        // Only the landscape icon's tag decides whether recording starts or stops.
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
        if ("1".equals(iv_record_land.getTag())) { //录制模式
            iv_record_land.setImageResource(R.drawable.button_xml_land_video_unselected); //图片设置为未选中
            iv_record_land.setTag("0");
            isOpenRecord = false;
        } else {
            iv_record_land.setTag("1");
            iv_record_land.setImageResource(R.drawable.video_sel);
            isOpenRecord = true;
        }
        if (isOpenRecord) {
            //开始录制
            recordFile = FileUtils.getExternalPath() + Constants.videoDir + accId + "/" + System.currentTimeMillis() + ".mp4";
            ToastUtils.show("\u5f00\u59cb\u5f55\u5236");
            updateRecordUI(true, tv_record);
            // The UI is updated before recording starts. On stop, the recorder is stopped before
            // the thumbnail is loaded from the file.
            ezPlayer.startLocalRecordWithFile(recordFile);
        } else {
            //录制结束
            ToastUtils.show("\u5f55\u5236\u7ed3\u675f");
            updateRecordUI(false, tv_record);
            ezPlayer.stopLocalRecord();
            iv_thumbnail.setVisibility(View.VISIBLE);
            ImageUtils.get().loadVideo(getContext(), recordFile, iv_thumbnail);
            // The thumbnail is hidden after 3000 ms. The handler can outlive the activity, so the
            // view is touched only if the activity has not been destroyed.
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
}
