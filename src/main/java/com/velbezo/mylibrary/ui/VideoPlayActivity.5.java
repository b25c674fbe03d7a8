package com.velbezo.mylibrary.ui;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.image.ImageUtils;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.presenter.VideoPlayContract;
import com.velbezo.mylibrary.ui.presenter.VideoPlayPresenter;
import com.velbezo.mylibrary.ui.root.RootActivity;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.DataManager;
import com.velbezo.mylibrary.ui.utillib.DateUtil;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.mylibrary.ui.view.TimeAxisView;
import com.velbezo.mylibrary.ui.view.VideoSurfaceView;
import com.velbezo.mylibrary.ui.view.pickerview.TimePickerView;
import com.velbezo.ymlibrary.R;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.ConnectionDetector;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import okhttp3.Call;

/**
 * Screen for one camera that switches between live view and playback of device-stored recordings
 * through EZPlayer. Mode and status are kept in CameraInfo.
 */
public class VideoPlayActivity extends RootActivity<VideoPlayPresenter> implements SteerView.OnDirectionListener,
        SurfaceHolder.Callback, VideoPlayContract.View, BaseActivity.DoNext {

    private String deviceSerial;
    private Timer updateRealPlayFlowTimer;
    private boolean isPlayedAd = true;
    private boolean mIsPauseYsAd = true;
    // UI控件
    FrameLayout fl_display;
    VideoSurfaceView surfaceView;
    RelativeLayout rl_play_menu;
    RelativeLayout rl_cover_play;
    ImageView iv_replay, iv_live_record;
    LinearLayout ll_replay, ll_live;
    TextView tv_rate;
    ImageView iv_move, iv_replay_pause, iv_replay_record,
            iv_stop, iv_cover, iv_play,iv_record_land;
    TimeAxisView timeShaftView;
    TextView tv_date;
    RelativeLayout rl_video_ad;
    // 数据

    private boolean mOpenLiveTalkUI; // 是否处于对讲状态

    /**
     * The player is given this handler for its messages. It also runs the delayed thumbnail and
     * sound tasks.
     */
    private Handler mHandler = new MyHandler();
    //预览实例
    private CameraInfo mCameraInfo;
    private EZPlayer mEZPlayer;
    private String recordFile;
    private MediaPlayer mediaPlayer;


    String accId = "";
    /**
     * In-flight ad requests, cancelled when leaving live view.
     */
    Set<Call> setCall = new HashSet<>();

    /**
     * Saves a frame of the current stream as a timestamped JPEG and briefly shows it as a
     * thumbnail.
     */
    public void clickLiveScreenshot() {
        if (mCameraInfo == null)
            return;
        final ImageView iv_thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
        final EZPlayer mEZPlayer = mCameraInfo.getEzPlayer();
        // A screenshot is taken only while live view or playback is actually playing. Any other
        // status does nothing.
        if (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING
                || mCameraInfo.getStatus() == CameraInfo.CameraStatus.PLAYBACKING) {
            new Thread() {
                @Override
                public void run() {
                    // Capture and file writing run off the main thread. Only the toast and
                    // thumbnail display go back through runOnUiThread.
                    final Bitmap bitmap = mEZPlayer.capturePicture();
                    final String picName = System.currentTimeMillis() + ".jpg";
                    FileUtils.createDirs(FileUtils.getExternalPath() + Constants.photoDir + accId + "/");
                    FileUtils.saveBitmap(FileUtils.getExternalPath() + Constants.photoDir + accId + "/", picName, bitmap);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                ToastUtils.show("截屏成功");
                                iv_thumbnail.setVisibility(View.VISIBLE);
                                ImageUtils.get().loadImage(getContext(), FileUtils.getExternalPath() + Constants.photoDir + accId + "/" + picName, iv_thumbnail);
                                // Removing the pending hide first means a new screenshot restarts
                                // the 4-second timer, so an older capture cannot hide the new
                                // thumbnail early.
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


    private Runnable mThumbnailGoneRunnable = new Runnable() {

        @Override
        public void run() {
            ((ImageView) findViewById(R.id.iv_thumbnail)).setVisibility(View.GONE);
        }
    };

    public void clickPlaybackRecord() {
        clickLiveRecord();
    }

    /**
     * Starts or stops local recording in playback mode. Calls outside playback mode do nothing.
     */
    public void changePlaybackRecord(boolean isChange) {
        final ImageView iv_thumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
        TextView tv_record = (TextView) findViewById(R.id.tv_record);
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

            if (!isChange) {
                iv_record_land.setImageResource(R.drawable.button_xml_land_video_unselected);
                iv_record_land.setTag("0");
            } else {
                flag = true;
                iv_record_land.setTag("1");
                iv_record_land.setImageResource(R.drawable.video_sel);
            }

            // flag is true only when isChange is true, so this decides between starting and
            // stopping the recording.
            if (flag) {
                // Each recording gets a new file named after the current millisecond under the
                // account's folder. recordFile is kept so the stop branch can preview it.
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
                // The recording thumbnail hides after 3 seconds. This task is not removed before
                // posting.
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
     * Starts playback from the time axis, or stops it. The listener keeps the buttons, cover and
     * status in step with the axis.
     */
    public void clickPlaybackPause(boolean isPlay, Calendar calendar) {
        if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {
            TimeAxisView timeShaftView = (TimeAxisView) getView(R.id.timeShaftView);
            timeShaftView.setActivity(this);
            final EZPlayer ezPlayer = mCameraInfo.getEzPlayer();

            timeShaftView.setEzPlayer(ezPlayer);
            timeShaftView.stop();

            if (isPlay) // 回放开始
            {
                TimeAxisView.OnEndedListener onEndedListener = new TimeAxisView.OnEndedListener() {
                    @Override
                    public void onStarted() {
                        updateRealPlayFlowTv(mCameraInfo, ezPlayer, tv_rate, surfaceView);
                        iv_replay_pause.setImageResource(R.drawable.button_xml_pause_playing_unselected);
                        iv_replay_pause.setTag("0");
                        mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKING);
                        setPlayBackStartUI();

                        // Sound is opened 3 seconds after playback starts, and only if the
                        // activity has not been destroyed by then.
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

                    @Override
                    public void onEnded() {
                        // Stopping the flow timer halts the rate display updates when playback
                        // ends.
                        if (updateRealPlayFlowTimer != null)
                            updateRealPlayFlowTimer.cancel();
                        iv_replay_pause.setImageResource(R.drawable.button_xml_replay_play_unselected);
                        iv_replay_pause.setTag("1");
                        setPlayBackStopUI();
                        mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKSTOP);

                    }
                };
                // Playback starts only if it is not already running, so a repeated play click does
                // not restart it or swap the listener.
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
     * Shows the cover and play button and hides the rate and menu. Any recording still running is
     * stopped.
     */
    private void setPlayBackStopUI() {
        rl_cover_play.setVisibility(View.VISIBLE);
        iv_cover.setVisibility(View.VISIBLE);
        iv_play.setVisibility(View.VISIBLE);
        tv_rate.setVisibility(View.GONE);
        // 重置录像按钮 关闭录像
        rl_play_menu.setVisibility(View.GONE);

        // Only the button for the current orientation is checked. Either one being "1" stops the
        // recording.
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
     * Loads the recordings for the day of date and positions the axis time seconds before date.
     */
    public void playbackHistoryVideo(String date, int time) {
        Date date1 = DateUtil.parseDate(date, DateUtil.DEFAULT_DATETIME_FORMAT);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        // Playback starts time seconds before date. For 10:00:00 and time 30, the start is
        // 09:59:30.
        calendar1.add(Calendar.SECOND, -time);
        Date date2 = calendar1.getTime();

        final int hour = date2.getHours();
        final int minute = date2.getMinutes();
        final int second = date2.getSeconds();

        final Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(date1);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        final Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(date1);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        final TimeAxisView timeAxisView = (TimeAxisView) findViewById(R.id.timeShaftView);
        TextView tv_date = (TextView) getView(R.id.tv_date);
        tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(date1));
        mProgressDialog.show();
        SearchRecordFileFromDeviceTask task = new SearchRecordFileFromDeviceTask(startCalendar, endCalendar, timeAxisView, mCameraInfo) {
            @Override
            protected void onPostExecute(List<EZDeviceRecordFile> ezDeviceRecordFiles) {
                VideoPlayActivity.this.mProgressDialog.dismiss();
                // A null or empty result shows a toast and clears the axis first.
                if (ezDeviceRecordFiles == null || ezDeviceRecordFiles.size() == 0) {
                    ToastUtils.show("当前没有设备存储录像");
                    timeAxisView.setRecordFilesDevice(null, null, null);
                    timeAxisView.setCameraInfo(null);
                    timeAxisView.invalidate();
                }
                timeAxisView.setRecordFilesDevice(ezDeviceRecordFiles, startCalendar, endCalendar);
                timeAxisView.setCameraInfo(VideoPlayActivity.this.mCameraInfo);
                timeAxisView.setPlayVideoType(0);
                // The axis position is in seconds since midnight. 09:59:30 gives 9*3600 + 59*60 +
                // 30 = 35970.
                timeAxisView.setCurrentTime(hour * 60 * 60 + minute * 60 + second);
                timeAxisView.invalidate();
                // Clicking the pause button starts playback at the position just set, once the
                // file list is loaded.
                iv_replay_pause.performClick();
            }
        };
        task.execute();

    }

    /**
     * Searches device recordings for the whole day of calendar, from 00:00:00 to 23:59:59.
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
        TimeAxisView timeAxisView = (TimeAxisView) findViewById(R.id.timeShaftView);
        mProgressDialog.show();
        SearchRecordFileFromDeviceTask task = new SearchRecordFileFromDeviceTask(startCalendar, endCalendar, timeAxisView, mCameraInfo);
        task.execute();
    }

    /**
     * Day picker. A selection updates the date label and reloads that day's recordings.
     */
    public void onPopupDatePicker(Calendar calendar) {
        TimePickerView timePickerView = new TimePickerView(getContext(),TimePickerView.Type.YEAR_MONTH_DAY,null);
        timePickerView.setTime(calendar.getTime());
        timePickerView.getTopbar().setVisibility(View.GONE);
        timePickerView.getTimepickerview().setVisibility(View.VISIBLE);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The caller's calendar is updated in place. The local calendar declared below
                // shadows it for the new search.
                calendar.setTime(date);
                TextView tv_date = (TextView) getView(R.id.tv_date);
                tv_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                onTimeShaftDateChange(calendar);
            }
        });
        timePickerView.show();
    }

    /**
     * Toggles between live and playback. Recording is reset and the ad player released before
     * either mode is entered.
     */
    public void clickPlayback(Calendar time) {
        if (mCameraInfo == null) {
            return;
        }
        // 回复默认的播放广告的状态
        isPlayedAd = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Without a network the method returns after the ad player is released but before any view
        // or player state changes.
        if (!ConnectionDetector.isNetworkAvailable(getContext())) {
            // 提示没有连接网络
            ToastUtils.show(R.string.network_off);
            return;
        }
        View tv_rate = getView(R.id.tv_rate);//流量统计
        TextView tv_record = (TextView) getView(R.id.tv_record);
        ImageView iv_live_record = (ImageView) getView(R.id.iv_live_record);
        iv_live_record.setImageResource(R.drawable.button_xml_video_unselected);
        iv_live_record.setTag("0");
        ImageView iv_replay_record = (ImageView) getView(R.id.iv_replay_record);
        iv_replay_record.setImageResource(R.drawable.button_xml_video_unselected);
        iv_replay_record.setTag("0");
        if (updateRealPlayFlowTimer != null) {
            updateRealPlayFlowTimer.cancel();
            tv_rate.setVisibility(View.GONE);
        }
        // 设置录像初始状态
        updateRecordUI(false, tv_record);
        EZPlayer ezPlayer = mCameraInfo.getEzPlayer();
        SurfaceView surfaceView = (SurfaceView) getView(R.id.surfaceView);
        ImageView iv_replay = ((ImageView) getView(R.id.iv_replay));

        // A verify code is set only for encrypted devices that have a non-empty code stored for
        // their serial.
        if (mCameraInfo.getEzDeviceInfo() != null && mCameraInfo.getEzDeviceInfo().getIsEncrypt() == 1) {
            String deviceSerial = mCameraInfo.getEzDeviceInfo().getDeviceSerial();
            String psw = DataManager.getInstance().getDeviceSerialVerifyCode(deviceSerial);
            if (!TextUtils.isEmpty(psw)) {
                ezPlayer.setPlayVerifyCode(psw);
            }
        }
        ezPlayer.setHandler(mHandler);
        // 回放监听
        SurfaceHolder holder = surfaceView.getHolder();
        ezPlayer.setSurfaceHold(holder);
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Losing the surface closes all playback, since the player draws into this holder.
                closeAll();
            }
        });

        FrameLayout fl_display = (FrameLayout) getView(R.id.fl_display) ;
        final View iv_stop = getView(R.id.iv_stop);
        View iv_move = getView(R.id.iv_move);
        LinearLayout ll_replay = (LinearLayout) getView(R.id.ll_replay);
        LinearLayout ll_live = (LinearLayout) getView(R.id.ll_live);
        RelativeLayout rl_cover_play = (RelativeLayout) getView(R.id.rl_cover_play);
        RelativeLayout rl_play_menu = (RelativeLayout) getView(R.id.rl_play_menu);
        ImageView iv_cover = (ImageView) getView(R.id.iv_cover);
        ImageView iv_play = (ImageView) getView(R.id.iv_play);
        rl_play_menu.setVisibility(View.GONE);
        // 重置录制按钮 关闭录制
        ezPlayer.stopLocalRecord();
        // These tags are Integer 0, not the String "0". The "1".equals checks in setPlayBackStopUI
        // still read them as not recording.
        iv_live_record.setTag(0);
        iv_replay_record.setTag(0);
        this.iv_record_land.setTag(0);
        // 当前处于回放界面时切回直播
        if (ll_live.getVisibility() == View.GONE) {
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
            ImageView iv_replay_play = (ImageView) getView(R.id.iv_replay_pause);
            iv_replay_play.setImageResource(R.drawable.button_xml_replay_play_unselected);
            iv_replay_play.setTag("1");
            mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKSTOP);
            timeShaftView.stop();
        } else {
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
            // -1000000 marks a missing extra. With the extra present, playback starts that many
            // seconds before ALARM_TIME instead of at the start of the chosen day.
            int alarmPlaybackTime = getIntent().getIntExtra("ALARM_VIDEO_PLAYBACK_TIME", -1000000);
            if (alarmPlaybackTime != -1000000) {
                String alarmTime = getIntent().getStringExtra("ALARM_TIME");
                playbackHistoryVideo(alarmTime, alarmPlaybackTime);

            } else {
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

                TimeAxisView timeAxisView = (TimeAxisView) getView(R.id.timeShaftView);

                mProgressDialog.show();
                SearchRecordFileFromDeviceTask task = new SearchRecordFileFromDeviceTask(startCalendar, endCalendar, timeAxisView, mCameraInfo);
                task.execute();
            }
        }

    }

    /**
     * The ad player is paused, not released, and mIsPauseYsAd records that. Pending ad requests
     * are then cancelled. An exception ends the loop early and is only logged.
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

}
