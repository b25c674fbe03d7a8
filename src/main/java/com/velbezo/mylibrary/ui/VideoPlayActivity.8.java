package com.velbezo.mylibrary.ui;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velbezo.mylibrary.YSModule;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.presenter.VideoPlayContract;
import com.velbezo.mylibrary.ui.presenter.VideoPlayPresenter;
import com.velbezo.mylibrary.ui.root.RootActivity;
import com.velbezo.mylibrary.ui.utillib.NetUtils;
import com.velbezo.mylibrary.ui.utillib.RxUtil;
import com.velbezo.mylibrary.ui.utillib.ScreenUtil;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.ymlibrary.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.ConnectionDetector;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.ResourceSubscriber;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity extends RootActivity<VideoPlayPresenter> implements SteerView.OnDirectionListener, SurfaceHolder.Callback, VideoPlayContract.View, BaseActivity.DoNext {


    View rootView;

    RelativeLayout rl_play_menu, rl_title;
    FrameLayout fl_land_display;
    ImageView iv_talk_land;
    RelativeLayout rl_land_talk;
    RadioGroup rg_storage_position;



    private boolean isSpeak;//当前是否开启了语音

    private boolean isNoticeOverFlow = false;//是否提示过超过流量
    String[] sounds;


    private Handler mHandler = new MyHandler();
    private long talkSecond = 0;//手机主动开启对讲的时长
    private long landtalkSecond = 0;//横屏开启对讲时长

    private Timer updateRealPlayFlowTimer;
    private TimerTask updateRealPlayFlowTimerTask;
    private long mStreamFlow = 0;
    private boolean mOpenLiveCloudOperatorUI;

    private boolean mOpenLiveTalkUI;

    /**
     * Restarts the once-per-second traffic readout for this player. Each tick shows the bytes
     * received since the last tick and the running total, and raises the mobile-data reminder when
     * the total passes the limit chosen in sounds.
     */
    private void updateRealPlayFlowTv(final CameraInfo myCamera, final EZPlayer ezPlayer, final TextView tv, final SurfaceView surfaceView) {
        // 流量统计
        surfaceView.setBackgroundResource(R.drawable.offline);
        mStreamFlow = 0;
        // Only one timer may run, because every tick overwrites mStreamFlow. A second timer would
        // split each second's traffic between two readings and show rates that are too low.
        if (null != updateRealPlayFlowTimer) {
            updateRealPlayFlowTimer.cancel();
        }
        updateRealPlayFlowTimer = new Timer();
        updateRealPlayFlowTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so all view work is posted to
                // mHandler.
                mHandler.post(new Runnable() {
                    public void run() {
                        long nFlow = ezPlayer.getStreamFlow();
                        final TextView tvFps = tv;
                        tvFps.setVisibility(View.VISIBLE);
                        // getStreamFlow is a running byte total, so the rate is the difference
                        // from the previous tick's total.
                        long nFlowKPerSecond = (nFlow - mStreamFlow);
                        // A zero or negative difference means no new data this second, so the
                        // surface shows black instead of the see-through background.
                        if (nFlowKPerSecond <= 0) {//如果流量一下是0的话，图片显示黑色，
                            surfaceView.setBackgroundResource(R.color.black00);
                        } else {
                            surfaceView.setBackgroundResource(R.color.alph);
                        }

                        // Clamp so a shrinking counter never prints a negative rate.
                        nFlowKPerSecond = nFlowKPerSecond < 0 ? 0 : nFlowKPerSecond;
                        // Worked numbers: a difference of 51200 bytes shows "50.00 k/s", and a
                        // total of 3145728 bytes shows "3.00 MB".
                        float realSize = (float) nFlowKPerSecond / 1024;
                        float totalFlow2 = (float) nFlow / 1048576;
                        String strKBPerSecond2 = String.format("%.2f k/s ", realSize);
                        String strTotalFlow2 = String.format("%.2f MB ", totalFlow2);
                        tvFps.setText(strKBPerSecond2 + " " + strTotalFlow2);
                        // The baseline is read again rather than reusing nFlow, so bytes that
                        // arrive during this tick count toward the next one.
                        mStreamFlow = ezPlayer.getStreamFlow();
                        boolean isRemind = false;
                        // sounds must hold at least three entries. Index 1 switches the reminder
                        // on ("1") and index 2 holds the limit code, so a shorter or null array
                        // throws here on every tick.
                        if ("1".equals(sounds[1])) {//1表示开启，0表示关闭
                            isRemind = true;
                        }
                        //开启了提示时，标记该camera已检查
                        if (isRemind) {
                            if (!myCamera.isCheckedWifi()) {
                                myCamera.setCheckedWifi(true);
                            }
                        }

                        //网络状态为0且开启了提示时，检测是否超过限制流量值
                        int netWorkState = NetUtils.getNetWorkState(getContext());
                        // The limit is only checked when the network state is 0 and the reminder
                        // is on.
                        if (netWorkState == 0 && isRemind) {
                            String limit = sounds[2];
                            // Code "0" means no limit and leaves an empty string, which skips the
                            // check below. Any unknown code falls back to 5M. A null code throws
                            // here.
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
                            // The check is strictly greater than, in units of 1048576 bytes. With
                            // the 5M limit, a total of exactly 5.00 MB does not trigger, but 5.01
                            // MB does.
                            if (!TextUtils.isEmpty(limit) && !isNoticeOverFlow) {

                                if (limit.equals("5M")) {
                                    if (totalFlow2 > 5) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("10M")) {
                                    if (totalFlow2 > 10) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("15M")) {
                                    if (totalFlow2 > 15) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("20M")) {
                                    if (totalFlow2 > 20) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("30M")) {
                                    if (totalFlow2 > 30) {
                                        myCamera.setCheckedFlow(true);
                                        showWifiFlowRemind(myCamera, ezPlayer, "将要超过流量限额，播放将产生流量费用");
                                    }
                                } else if (limit.equals("50M")) {
                                    if (totalFlow2 > 50) {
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
        // The first tick runs at once and then every 1000 ms, which is why the difference is shown
        // as a per-second rate.
        updateRealPlayFlowTimer.schedule(updateRealPlayFlowTimerTask, 0, 1000);
    }

    /**
     * Requires a network connection and returns with a toast if there is none. The new level is
     * stored on the camera and shown in the UI before the SDK call. tv stays visible until the
     * call succeeds or fails.
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode, final CameraInfo cameraInfo, final TextView tv) {
        if (!ConnectionDetector.isNetworkAvailable(getContext())) {
            ToastUtils.show(R.string.network_off);
            return;
        }


        cameraInfo.getEzCameraInfo().setVideoLevel(mode.getVideoLevel());
        setUpVideoLevel(cameraInfo.getEzCameraInfo());
        tv.setVisibility(View.VISIBLE);
        Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> e) throws Exception {
                try {

                    // 设置预览取流的清晰度级别
                    YSModule.getEzOpenSdkInstance().setVideoLevel(cameraInfo.getEzCameraInfo().getDeviceSerial(), cameraInfo.getEzCameraInfo().getCameraNo(), mode.getVideoLevel());
                    // onNext is emitted only when the SDK call returned without an exception.
                    // After onError, the following onComplete is ignored by the emitter.
                    e.onNext(new Object());
                } catch (BaseException e1) {
                    e.onError(e1);
                }
                e.onComplete();

            }
        }, BackpressureStrategy.BUFFER).compose(RxUtil.rxScheduleHelper()).subscribeWith(new ResourceSubscriber<Object>() {
            @Override
            public void onNext(Object o) {


                // The callback can arrive after the activity is gone, so views are only touched
                // while it is alive.
                if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                    int mVideoLevel = mode.getVideoLevel();
                    // Only a live stream is restarted to apply the level. Stopped or paused
                    // streams keep the level for their next start.
                    if (cameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {

                        cameraInfo.getEzCameraInfo().setVideoLevel(mVideoLevel);

                        final EZPlayer ezPlayer = cameraInfo.getEzPlayer();
                        ezPlayer.stopRealPlay();
                        // 播放时需要等待一下
                        SystemClock.sleep(500);
                        boolean isStartSuc = ezPlayer.startRealPlay();
                        // If the restart fails, autoChangeVideoQualityLevel is called with the
                        // requested mode.
                        if (!isStartSuc) {

                            autoChangeVideoQualityLevel(mode);

                        }

                    } else if (cameraInfo.getStatus() == CameraInfo.CameraStatus.LIVESTOP || cameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPAUSE) {
                        cameraInfo.getEzCameraInfo().setVideoLevel(mVideoLevel);
                    }
                    tv.setVisibility(View.GONE);

                }


            }

            @Override
            public void onError(Throwable t) {
                if (!ViewUtils.isDestroyed(VideoPlayActivity.this)) {
                    tv.setVisibility(View.GONE);
                    // SDK errors show their error info. Any other error is treated like a failed
                    // restart.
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
     * Anything other than an explicit landscape request counts as portrait, including an
     * unspecified orientation.
     */
    private boolean isScreenPortrait() {
        return getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Each call is one short nudge at speed 1. The start action is sent, held for 300 ms, then
     * followed by a STOP. If the first call throws, the STOP is never sent. Errors are only
     * printed.
     */
    private void ptzOption(final EZCameraInfo mCameraInfo, final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    YSModule.getEzOpenSdkInstance().controlPTZ(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), command, action, 1);
                    Thread.currentThread().sleep(300);
                    YSModule.getEzOpenSdkInstance().controlPTZ(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), command, EZConstants.EZPTZAction.EZPTZActionSTOP, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * The branch is chosen from the requested orientation, not the measured screen, so each call
     * flips between the two layouts.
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

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // In landscape playback the display is pulled up 70 dp and the menu is raised 70
                // dp, so the controls sit over the video. The portrait branch sets both margins
                // back to 0.
                params.topMargin = ScreenUtil.dip2px(getContext(), -70);
                fl_display.setLayoutParams(params);


                ll_play_back_operate.setVisibility(View.GONE);
                line_play_back_under_opearte.setVisibility(View.GONE);
                ll_play_back_date_select.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.bottomMargin = ScreenUtil.dip2px(getContext(), 70);
                rl_play_menu.setLayoutParams(params2);
                // Fully transparent white lets the video show through the time shaft in landscape.
                // Portrait restores opaque white.
                timeShaftView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                rg_storage_position.setVisibility(View.GONE);
            }

            if (myCamera.getStatus() == CameraInfo.CameraStatus.LIVESTOP || myCamera.getStatus() == CameraInfo.CameraStatus.PLAYBACKSTOP) {
                iv_play.setVisibility(View.GONE);
                rl_cover_play.setVisibility(View.GONE);
                iv_cover.setVisibility(View.GONE);
            } else if (myCamera.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {
                if (isSpeak) {
                    // Carry the elapsed talk time over and move the ticking from message 4387 to
                    // 4388, so that only one talk counter runs at a time.
                    landtalkSecond = talkSecond;
                    //如果有手机开启对讲，移除
                    mHandler.removeMessages(4387);
                    mHandler.sendEmptyMessageDelayed(4388, 1000);
                }

                // clickMove runs before the talk UI is reopened, so the PTZ panel state is
                // restored first.
                if (mOpenLiveTalkUI) {
                    clickMove(mOpenLiveCloudOperatorUI);
                    openLiveTalkUI(getTalkType());
                } else {
                    if (mOpenLiveCloudOperatorUI) {
                        clickMove(mOpenLiveCloudOperatorUI);
                    } else {
                        // With neither panel open, the landscape talk panel is explicitly closed.
                        clickLandCloseTalk();
                        clickMove(mOpenLiveCloudOperatorUI);
                    }
                }
            }


            rl_play.setSystemUiVisibility(View.INVISIBLE);

            rl_play.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rl_title.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            rl_play.setSystemUiVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = rl_play.getLayoutParams();
            // The status bar is translucent in portrait, so the root view is padded by the status
            // bar height further down. Landscape sets this padding back to zero.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Portrait uses a fixed 210 dp player height, while landscape uses MATCH_PARENT.
            layoutParams.height = ScreenUtil.dip2px(getContext(), 210);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            rl_play.setLayoutParams(layoutParams);
            rl_video_title.setVisibility(View.VISIBLE);
            rootView.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);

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
                    // talkSecond and the ticking moves from 4388 to 4387.
                    talkSecond = landtalkSecond;
                    //如果有手机开启对讲，移除
                    mHandler.removeMessages(4388);
                    mHandler.sendEmptyMessageDelayed(4387, 1000);
                }

                clickMove(mOpenLiveCloudOperatorUI);
                if (mOpenLiveTalkUI) {
                    // The landscape talk panel and its timer are shut down before the portrait
                    // talk UI is opened, so the two panels never show together.
                    changeOrientationCloseLandTalkUI();
                    openLiveTalkUI(getTalkType());
                } else {
                    clickCloseTalk();
                }


            }
            // Back in portrait, the stop button always resets to its "0" state and icon.
            iv_stop.setImageResource(R.drawable.stop);
            iv_stop.setTag("0");


        }

    }


    /**
     * Hides the landscape talk panel, resets its button to the "0" state, stops the landscape talk
     * time and shows the play menu again.
     */
    private void changeOrientationCloseLandTalkUI() {
        rl_land_talk.setVisibility(View.GONE);
        fl_land_display.setVisibility(View.GONE);
        iv_talk_land.setImageResource(R.drawable.button_xml_land_speak_unselected);
        iv_talk_land.setTag("0");
        closeLandTalkTime();
        rl_play_menu.setVisibility(View.VISIBLE);
    }


}
