package com.velbezo.mylibrary.ui;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;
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
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.mylibrary.ui.view.CustomDialog;
import com.velbezo.mylibrary.ui.view.TimeAxisView;
import com.velbezo.ymlibrary.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that plays one camera in live or playback mode and runs its PTZ, talk, recording and
 * quality controls in both orientations.
 */
public class VideoPlayActivity extends RootActivity<VideoPlayPresenter> implements SteerView.OnDirectionListener, SurfaceHolder.Callback
        , VideoPlayContract.View, BaseActivity.DoNext {

    private Calendar calendar;

    RelativeLayout rl_cloud;
    //右上角云台默认删除按钮和移动按钮
    ImageView iv_delete_cloud;
    ImageView iv_move;
    ImageView iv_live_record;
    RelativeLayout rl_talk;
    ImageView iv_live_talk;
    ImageView iv_volume;
    ImageView iv_play;
    ImageView iv_stop;

    ImageView iv_move_land;
    FrameLayout fl_land_display;

    RelativeLayout rl_land_cloud;
    ImageView iv_talk_land;
    RelativeLayout rl_land_talk;

    ImageView iv_replay_record;
    ImageView iv_replay_pause;
    ImageView iv_record_land;
    RelativeLayout rl_cover_play;
    ImageView iv_cover;
    TextView tv_rate;

    RelativeLayout rl_play_menu;
    LinearLayout ll_quality;

    TimeAxisView timeShaftView;

    /**
     * 视频数据
     **/
    private CameraInfo mCameraInfo;
    private Handler mHandler = new MyHandler();
    long recordTime;
    //录像定时器
    private Timer updateRecordTimer;
    private TimerTask updateRecordTimerTask;
    //是否打开实况云台操作界面
    private boolean mOpenLiveCloudOperatorUI;
    //surfaceView是否已销毁
    private boolean isSurfaceDestroyed = false;
    /**
     * Time in milliseconds of the last PTZ command sent from a landscape drag. 0 means none has
     * been sent in the current gesture.
     */
    private long lastLandOperatoCloudTime = 0;
    private boolean isNoticeOverFlow;
    private Timer updateRealPlayFlowTimer;
    /**
     * Arrow image shown for each PTZ direction in landscape.
     */
    private Map<SteerView.Direction, ImageView> mPtzImageView;


    /**
     * Stops whatever the current mode is playing and resets the controls to their idle icons and
     * tags. Does nothing when no camera is set. Live mode ends as LIVESTOP and playback as
     * PLAYBACKSTOP; any other mode only gets the cover reset.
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
        if (!isScreenPortrait()) {
            // Tag "1" marks iv_stop as showing the play icon; the check skips setting the same
            // image again.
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
        // A snapshot is fetched only while the surface exists and both device and camera info are
        // present; otherwise the offline image stays.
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
            // Talk is closed and sound muted first, then the local recording is stopped, then the
            // stream, in that order.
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
            // clickMove(false) closes the PTZ panel for the current orientation and clears the
            // moving flag.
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
            // The rate label is hidden half a second later rather than at once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_rate.setVisibility(View.GONE);
                }
            }, 500);
        } else if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {

            TimeAxisView timeShaftView = getView(R.id.timeShaftView);
            ImageView iv_replaay_pause = getView(R.id.iv_replay_pause);
            iv_replaay_pause.setImageResource(R.drawable.button_xml_replay_play_unselected);
            iv_replaay_pause.setTag("1");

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
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the update if the activity was destroyed during the 500 ms wait.
                    if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                        tv_rate.setVisibility(View.GONE);
                    }
                }
            }, 500);
            // Playback is stopped only after the UI reset, and the status is set last.
            ezPlayer.stopPlayback();
            mCameraInfo.setStatus(CameraInfo.CameraStatus.PLAYBACKSTOP);
        }
    }


    /**
     * Keeps the icon, the tag ("1" sound on, "0" muted), the player and the CameraInfo sound flag
     * in step. mCameraInfo must be set.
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
     * Sets both the portrait and the landscape move buttons, then opens or closes only the panel
     * for the current orientation.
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
                closeLandCloudOperator();
                // closeLandCloudOperator above clears mOpenLiveCloudOperatorUI and the moving
                // flag, so both are set back to true here. Without these two lines the portrait
                // PTZ panel would open with moving off.
                mOpenLiveCloudOperatorUI = true;
                mCameraInfo.setMoving(true);
                iv_move.setImageResource(R.drawable.cloud_sel);
                iv_move.setTag("1");
                if (rl_talk.getVisibility() == View.VISIBLE)//如果当前处于对讲状态则关闭对讲的UI
                {
                    clickCloseTalk();
                }

                rl_cloud.setVisibility(View.VISIBLE);

                // The close listener is set again on every open and replaces the earlier one.
                iv_delete_cloud.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeCloudOperator();
                    }
                });
            } else {
                View iv_fullScreenHandGuide = getView(R.id.iv_fullScreenHandGuide);
                iv_fullScreenHandGuide.setVisibility(View.VISIBLE);

                // In landscape the talk panel is hidden and the hand guide shown; the first drag
                // hides the guide.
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

            if (isScreenPortrait()) {
                closeCloudOperator();
            } else {
                closeLandCloudOperator();
            }
        }
    }

    /**
     * Works with a null mCameraInfo; the UI is reset either way.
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

    private void closeLandCloudOperator() {
        // onSurfaceTouch toggles the play menu and always hides the quality list, so closing the
        // landscape PTZ panel also flips the menu's visibility.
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

    public void clickScale() {
        //切换横竖屏
        toggleScreenOrientation(mCameraInfo);
    }

    /**
     * In portrait the menu toggles only while live or playback is playing. In landscape it always
     * toggles. The quality list is closed in every case.
     */
    public void onSurfaceTouch() {
        if (isScreenPortrait()) {
            if (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING
                    || mCameraInfo.getStatus() == CameraInfo.CameraStatus.PLAYBACKING) {
                View id = getView(R.id.rl_play_menu);
                if (id.getVisibility() == View.GONE) {
                    id.setVisibility(View.VISIBLE);
                } else {
                    id.setVisibility(View.GONE);
                }
            }

        } else {
            View id = getView(R.id.rl_play_menu);
            if (id.getVisibility() == View.GONE) {
                id.setVisibility(View.VISIBLE);
            } else {
                id.setVisibility(View.GONE);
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
        if (mCameraInfo.isMoving()) {
            View iv_fullScreenHandGuide = getView(R.id.iv_fullScreenHandGuide);
            if (iv_fullScreenHandGuide.getVisibility() == View.VISIBLE) {
                iv_fullScreenHandGuide.setVisibility(View.GONE);
            }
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
            initLandCloudDirectionImage(direction);
            long currentTime = System.currentTimeMillis();
            // At most one START command per second is sent while a drag lasts. If a command goes
            // out at 0 ms, a move at 600 ms only updates the arrow image; the next command needs
            // more than 1000 ms to have passed.
            if (lastLandOperatoCloudTime == 0 || currentTime - lastLandOperatoCloudTime > 1000) {
                lastLandOperatoCloudTime = currentTime;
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

    public void onFullScreenCloudTouchFinished() {
        // Clearing the timestamp lets the first move of the next gesture send a command at once.
        lastLandOperatoCloudTime = 0;
        initLandCloudDirectionImage(SteerView.Direction.DEFAULT);
    }

    /**
     * 初始云台方向图片
     */
    private void initLandCloudDirectionImage(SteerView.Direction direction) {
        // Does nothing until the direction images are mapped. Only the image whose key equals the
        // direction is shown. DEFAULT hides every arrow unless the map has a DEFAULT entry.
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
        // recordTime restarts at zero on both start and stop, so each recording counts from 00:00.
        recordTime = 0;
        final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
        if (recording) {
            // Cancel any earlier timer so only one ticker increments recordTime.
            if (updateRecordTimer != null) {
                updateRecordTimer.cancel();
            }
            updateRecordTimer = new Timer();
            updateRecordTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The counter is incremented and the label set through mHandler, not on the
                    // Timer thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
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
            // With no initial delay the first tick runs at once and shows 00:01; after 75 ticks
            // the label reads 01:15. Only minutes and seconds are formatted.
            updateRecordTimer.schedule(updateRecordTimerTask, 0, 1000);
        } else {
            if (updateRecordTimer != null) {
                updateRecordTimer.cancel();
            }
            if (tv_record != null) {
                tv_record.setVisibility(View.GONE);
            }
        }
    }

    //清晰度状态更新
    private void setUpVideoLevel(EZCameraInfo mCameraInfo) {
        TextView tv_quality_liuchang = getView(R.id.tv_quality_liuchang);

        TextView tv_quality_junheng = getView(R.id.tv_quality_junheng);
        TextView tv_quality_gaoqing = getView(R.id.tv_quality_gaoqing);
        TextView tv_quality_chaoqing = getView(R.id.tv_quality_chaoqing);

        TextView tv_quality = getView(R.id.tv_quality);
        LinearLayout ll_quality = getView(R.id.ll_quality);
        int level = mCameraInfo.getVideoLevel().getVideoLevel();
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
     * Playback is stopped and isNoticeOverFlow set before the dialog appears. Confirming restarts
     * in the current mode and orientation; cancelling leaves playback stopped.
     */
    private void showWifiFlowRemind(final CameraInfo info, final EZPlayer ezPlayer, String s) {
        isNoticeOverFlow = true;
        closeAll();
        new CustomDialog.Builder(getContext()).setMessage(s).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                    if (isScreenPortrait()) {
                        clickLivePlay();
                    } else {
                        // In landscape the stop button is given its playing icon and tag "0" by
                        // hand before the stream restarts.
                        iv_stop.setImageResource(R.drawable.stop);
                        iv_stop.setTag("0");
                        livePlayStart();
                    }
                } else if (mCameraInfo.getMode() == CameraInfo.CameraMode.PLAYBACK) {
                    if (isScreenPortrait()) {
                        // Portrait playback resumes at the stored calendar, while landscape passes
                        // null.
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

}
