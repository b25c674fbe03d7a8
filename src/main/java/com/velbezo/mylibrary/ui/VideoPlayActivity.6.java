package com.velbezo.mylibrary.ui;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.image.ImageUtils;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.presenter.VideoPlayContract;
import com.velbezo.mylibrary.ui.presenter.VideoPlayPresenter;
import com.velbezo.mylibrary.ui.root.RootActivity;
import com.velbezo.mylibrary.ui.utillib.DataManager;
import com.velbezo.mylibrary.ui.utillib.NetUtils;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.mylibrary.ui.view.CustomDialog;
import com.velbezo.mylibrary.ui.view.TimeAxisView;
import com.velbezo.mylibrary.ui.view.VideoSurfaceView;
import com.velbezo.ymlibrary.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays one camera through EZPlayer, either live or as playback, and runs an optional ad video
 * before live play. Before playing on a non-wifi network it can ask the user to confirm, because
 * that play may cost data charges.
 */
public class VideoPlayActivity extends RootActivity<VideoPlayPresenter> implements
        SteerView.OnDirectionListener, SurfaceHolder.Callback, VideoPlayContract.View, BaseActivity.DoNext {
    Button mBtnActVideoJump;
    Button mBtnActVideoCountDown;
    RelativeLayout rl_cover_play;
    RelativeLayout rl_play_menu;
    ImageView iv_stop;
    TimeAxisView timeShaftView;
    ImageView iv_replay_pause;
    ImageView iv_replay_record;
    ImageView iv_play;
    ImageView iv_cover;
    ImageView iv_volume;
    ImageView iv_live_talk;
    ImageView iv_talk_land;
    ImageView iv_live_record;
    ImageView iv_record_land;
    ImageView iv_move_land;
    ImageView iv_move;
    TextView tv_quality_changing;
    TextView tv_rate;
    String[] sounds;
    RelativeLayout rl_talk;
    VideoSurfaceView surfaceView;
    RelativeLayout rl_video_ad;
    private Calendar calendar;
    private boolean isPlayedAd = true;
    private boolean mIsPauseYsAd = true;
    private CameraInfo mCameraInfo;
    private Handler mHandler = new MyHandler();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isSpeak;
    private Timer updateRealPlayFlowTimer;
    private boolean isSurfaceDestroyed = false;
    private CustomDialog mPromptDialog;
    private String deviceSerial;
    private int mPreview;
    private boolean mIsScanOtherDevice;
    /**
     * 当前清晰度集合
     */
    private LinkedHashSet<EZConstants.EZVideoLevel> videoQualitySet = new LinkedHashSet<>();
    private boolean mIsTestDevice;
    private MediaPlayer mediaPlayer;
    private Timer mAdVideoTimer;
    private int mAdVideoCount;


    /**
     * Starts live play of mCameraInfo, with these exits in order. If another device was scanned
     * and mPreview is 0, it calls closeAll. If the camera or device info is missing, it finishes.
     * With no network it calls closeAll. With no player it only shows a toast and stays open.
     */
    public void clickLivePlay() {
        if (mIsScanOtherDevice && mPreview == 0) {
            ToastUtils.show(R.string.no_right);
            closeAll();
            return;
        }
        if (mCameraInfo == null || mCameraInfo.getEzDeviceInfo() == null || mCameraInfo.getEzCameraInfo() == null) {
            ToastUtils.show(R.string.video_not_play);
            finish();
            return;
        }
        EZDeviceInfo deviceInfo = mCameraInfo.getEzDeviceInfo();
        final EZCameraInfo ezCameraInfo = mCameraInfo.getEzCameraInfo();

        if (!ConnectionDetector.isNetworkAvailable(getContext())) {
            ToastUtils.show(R.string.network_off);
            closeAll();
            return;
        }

        final ImageView iv_volume = (ImageView) getView(R.id.iv_volume);
        setUpVideoLevel(ezCameraInfo);
        mCameraInfo.setMode(CameraInfo.CameraMode.LIVE);
        final SurfaceView surfaceView = (SurfaceView) getView(R.id.surfaceView);
        final TextView tv_rate = (TextView) getView(R.id.tv_rate);
        final RelativeLayout rl_cover_play = (RelativeLayout) getView(R.id.rl_cover_play);
        final EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        if (ezPlayer == null) {
            ToastUtils.show("播放失败，请检查设备");
            return;
        }
        // Only encrypted devices (flag 1) get a verify code, and only when DataManager holds a
        // non-empty code for this serial.
        if (deviceInfo.getIsEncrypt() == 1) {
            String deviceSerial = deviceInfo.getDeviceSerial();
            String deviceVerifyCode = DataManager.getInstance().getDeviceSerialVerifyCode(deviceSerial);
            if (!TextUtils.isEmpty(deviceVerifyCode)) {
                ezPlayer.setPlayVerifyCode(deviceVerifyCode);
            }
        }
        // The handler and surface are attached before startRealPlay so the player's messages and
        // frames have somewhere to go.
        ezPlayer.setHandler(mHandler);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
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
        // A failed start drops the current quality level and tries the next one, rather than
        // giving up.
        boolean playSuccess = ezPlayer.startRealPlay();
        if (!playSuccess) {
            autoChangeVideoQualityLevel(ezCameraInfo.getVideoLevel());
        }
        // Sound is opened 5 s after start. If that fails, it is tried once more 3 s later, and
        // that result is not checked. Each run checks that the activity still exists, because the
        // delays can outlive it.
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
        // The status and flow/wifi check flags are reset on every successful start path, before
        // the rate display begins.
        rl_cover_play.setVisibility(View.GONE);
        mCameraInfo.setStatus(CameraInfo.CameraStatus.LIVEPLAYING);
        mCameraInfo.setCheckedFlow(false);
        mCameraInfo.setCheckedWifi(false);
        updateRealPlayFlowTv(mCameraInfo, ezPlayer, tv_rate, surfaceView);
    }


    /**
     * Removes the level that failed and switches to the first remaining one in insertion order,
     * because the set is a LinkedHashSet. For example, if the set holds A, B, C and A fails, B is
     * set. When nothing is left, it shows a toast and finishes.
     */
    private void autoChangeVideoQualityLevel(final EZConstants.EZVideoLevel videoLevel) {
        videoQualitySet.remove(videoLevel);
        if (videoQualitySet.isEmpty()) {
            ToastUtils.show("视频播放失败，请检查设备");
            finish();
        } else {
            // A destroyed activity gets no quality switch.
            if (!ViewUtils.isDestroyed(this)) {
                Iterator<EZConstants.EZVideoLevel> it = videoQualitySet.iterator();
                if (it.hasNext()) {
                    ToastUtils.show(R.string.change_video_quality_level_prompt, 0, 16);
                    setQualityMode(it.next(), mCameraInfo, tv_quality_changing);
                }
            }
        }
    }

    /**
     * Shows the ad only if a MediaPlayer exists. start is skipped while it is already playing, so
     * a second tap does not restart it.
     */
    private void playAdVideo() {
        RelativeLayout rl_cover_play = (RelativeLayout) getView(R.id.rl_cover_play);
        rl_cover_play.setVisibility(View.GONE);
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Ends the ad whatever the cause: completion, error or a setup exception. isPlayedAd makes
     * livePlayStart go straight to live play. The player is released and nulled, so later ad calls
     * return early. Then live or playback continues.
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
     * Only live mode plays an ad. The surface gets this activity as its callback even when the ad
     * is then skipped, because it is paused or was already played.
     */
    private void startPlayAdVideo(File file) {
        if (ViewUtils.isDestroyed(getActivity())) {
            return;
        }
        if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
            SurfaceView surfaceView = (SurfaceView) getView(R.id.surfaceView);
            surfaceView.setBackgroundResource(R.color.alph);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);

            if (mIsPauseYsAd || isPlayedAd) {
                return;
            }
            if (mediaPlayer != null) {
                try {
                    // Any failure from here to start, for example setDataSource on a player that
                    // is not idle, lands in the catch below and skips the ad.
                    mediaPlayer.setDataSource(getContext(), Uri.parse(file.getAbsolutePath()));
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
                            mediaPlayer.start();
                            // getDuration is in milliseconds and is cut to whole seconds. For
                            // example, 15500 ms gives 15.
                            final int duration = mediaPlayer.getDuration() / 1000;//视屏总时长
                            mAdVideoTimer = new Timer();
                            mAdVideoCount = 0;
                            // The timer thread only counts. The button is changed on the main
                            // thread through mainHandler. The first tick is immediate, so a 15 s
                            // ad shows 15s, 14s, … 0s, and the timer is then cancelled.
                            mAdVideoTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // countDownTime is taken on the timer thread before posting,
                                    // so each posted update shows its own value even if a later
                                    // tick runs first.
                                    final int countDownTime = duration - mAdVideoCount++;
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBtnActVideoCountDown.setText(countDownTime + "s");
                                            // Only the countdown buttons are hidden at 0. The ad
                                            // itself ends through the completion listener.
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
     * Runs after the ad ends or is skipped. In live mode it may first ask about non-wifi data use.
     * Confirm starts live play and cancel closes everything. Other modes go to playback at
     * calendar.
     */
    private void loadAdVideoSuccessOrFailNext() {
        rl_video_ad.setVisibility(View.GONE);
        hideVideoAdsJumpAndCountDown();
        if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
            // sounds must hold at least two entries. "1" at index 1 turns on the non-wifi prompt,
            // and a network state of 0 counts as non-wifi.
            boolean checkedMobileNetWork = "1".equals(sounds[1]);
            if (checkedMobileNetWork && NetUtils.getNetWorkState(getContext()) == 0
                    && !ViewUtils.isDestroyed(this)) {//非wifi环境下提醒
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
     * Test devices, and sessions that already had the ad, go straight to live play.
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
        hideVideoAdsJumpAndCountDown();
        boolean checkedMobileNetWork = "1".equals(sounds[1]);
        if (checkedMobileNetWork && NetUtils.getNetWorkState(getContext()) == 0) {//非wifi环境下提醒
            showNetworkPrompt(allowDoNext, notAllowDoNext);
        } else {
            if (null != allowDoNext) {
                allowDoNext.onNext();
            }
        }
    }

    private void showNetworkPrompt(final BaseActivity.DoNext allowDoNext, final BaseActivity.DoNext notAllowDoNext) {
        // A new dialog is built only when none is showing, so repeated taps do not stack prompts.
        // A dialog already showing keeps the callbacks it was built with.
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
     * Toggles between stop and resume. In landscape a tag of "1" on iv_stop means stopped. A tap
     * then resumes, after the network check, and returns without running the stop code below. If
     * the status is neither stopped nor paused, that tap does nothing. Portrait always stops.
     */
    public void clickStop() {
        final TextView tv_record = (TextView) getView(R.id.tv_record);
        final ImageView iv_live_talk = (ImageView) getView(R.id.iv_live_talk);
        final ImageView iv_talk_land = (ImageView) getView(R.id.iv_talk_land);
        final ImageView iv_live_record = (ImageView) getView(R.id.iv_live_record);
        final ImageView iv_record_land = (ImageView) getView(R.id.iv_record_land);
        final ImageView iv_stop = (ImageView) getView(R.id.iv_stop);
        final ImageView iv_play = (ImageView) getView(R.id.iv_play);
        if (!isScreenPortrait()) {
            if ("1".equals(iv_stop.getTag())) {
                if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                    if (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVESTOP || mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPAUSE) {
                        checkMobileNetWork(new BaseActivity.DoNext() {
                            @Override
                            public void onNext() {
                                iv_stop.setImageResource(R.drawable.stop);
                                iv_stop.setTag("0");
                                livePlayStart();
                            }
                        }, null);

                    }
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
                // In landscape the icon and tag switch to the stopped state before stopping, so
                // the next tap resumes.
                iv_stop.setImageResource(R.drawable.play_sel);
                iv_stop.setTag("1");
            }
        }
        final ImageView iv_replay_record = (ImageView) getView(R.id.iv_replay_record);
        final ImageView iv_move = (ImageView) getView(R.id.iv_move);
        final ImageView iv_move_land = (ImageView) getView(R.id.iv_move_land);
        final RelativeLayout rl_cover_play = (RelativeLayout) getView(R.id.rl_cover_play);
        final ImageView iv_cover = (ImageView) getView(R.id.iv_cover);
        if (isScreenPortrait()) {

            ImageUtils.get().loadImage(getContext(), R.drawable.offline, iv_cover);
        } else {
            ImageUtils.get().loadImage(getContext(), R.drawable.offline, iv_cover);
        }
        GetCoverTask getCoverTask;
        // The cover snapshot is fetched only while the surface exists.
        if (!isSurfaceDestroyed) {
            getCoverTask = new GetCoverTask(iv_cover,
                    mCameraInfo.getEzDeviceInfo().getDeviceSerial(),
                    mCameraInfo.getEzCameraInfo().getCameraNo());
            getCoverTask.execute();
        }

        final TextView tv_rate = (TextView) getView(R.id.tv_rate);
        final RelativeLayout rl_play_menu = (RelativeLayout) getView(R.id.rl_play_menu);
        final EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        // Talk, sound and local recording are stopped before stopRealPlay. The record UI is reset
        // after recording stops so it matches the player.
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
            clickMove(false);
            iv_cover.setVisibility(View.VISIBLE);
            rl_cover_play.setVisibility(View.VISIBLE);

            if (isScreenPortrait()) {
                iv_play.setVisibility(View.VISIBLE);
                rl_play_menu.setVisibility(View.GONE);
            } else {
                iv_play.setVisibility(View.GONE);
            }

            // A cancelled Timer cannot schedule again, so any later rate update needs a new Timer.
            if (updateRealPlayFlowTimer != null) {
                updateRealPlayFlowTimer.cancel();

            }
            // The rate text is hidden 500 ms later, not at once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_rate.setVisibility(View.GONE);
                }
            }, 500);
        } else if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {

            TimeAxisView timeShaft = (TimeAxisView) getView(R.id.timeShaftView);
            ImageView iv_replay_pause = (ImageView) getView(R.id.iv_replay_pause);

            iv_replay_pause.setImageResource(R.drawable.button_xml_replay_play_unselected);
            iv_replay_pause.setTag("1");

            iv_replay_record.setImageResource(R.drawable.button_xml_video_unselected);
            iv_replay_record.setTag("0");

            iv_record_land.setImageResource(R.drawable.button_xml_land_video_unselected);
            iv_record_land.setTag("0");

            ezPlayer.stopLocalRecord();
            updateRecordUI(false, tv_record);
            timeShaft.stop();
            // In landscape playback the cover is not shown again; only the play icon is hidden.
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

            // Playback is stopped after recording and the time axis. The status is set last, so a
            // landscape resume sees PLAYBACKSTOP.
            ezPlayer.stopPlayback();
            mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKSTOP);
        }
    }

}
