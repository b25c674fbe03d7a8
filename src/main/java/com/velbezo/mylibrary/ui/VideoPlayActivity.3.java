package com.velbezo.mylibrary.ui;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.module.bean.LoginResponseBean;
import com.velbezo.mylibrary.ui.presenter.VideoPlayContract;
import com.velbezo.mylibrary.ui.presenter.VideoPlayPresenter;
import com.velbezo.mylibrary.ui.root.RootActivity;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.NetUtils;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.mylibrary.ui.view.CustomDialog;
import com.velbezo.mylibrary.ui.view.InputDialog;
import com.velbezo.mylibrary.ui.view.ScreenDirectionView;
import com.velbezo.mylibrary.ui.view.VideoSurfaceView;
import com.velbezo.ymlibrary.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 播放界面
 */
public class VideoPlayActivity extends RootActivity<VideoPlayPresenter> implements SteerView.OnDirectionListener, SurfaceHolder.Callback , VideoPlayContract.View,BaseActivity.DoNext {

    /**
     * Holds the day shown in tv_date and passed to playback. Each handler changes this one
     * instance in place, so the picker, the arrows and playback always share the same date.
     */
    private Calendar calendar;
    //是否允许设置
    private boolean canSetup = true;

    //是否需要显示横隔开线
    private boolean needGrayLine = true;
    LinearLayout ll_live;
    LinearLayout ll_replay;
    LinearLayout ll_quality;
    RelativeLayout rl_cover_play;
    TextView tv_date;
    TextView tv_quality;
    ImageView iv_replay;
    ImageView iv_play;
    ImageView iv_date_left;
    ImageView iv_date_right;
    ImageView iv_volume;
    ImageView iv_scale;
    ImageView iv_stop;
    ImageView iv_setup;
    ImageView iv_cover;
    ImageView iv_offiline;
    RadioGroup rg_storage_position;
    VideoSurfaceView surfaceView;

    //云台方向控制
    SteerView st_cloud_icon;
    ScreenDirectionView ct_fullScreenDirectionView;

    //直播
    ImageView iv_live_talk;
    ImageView iv_live_record;
    ImageView iv_live_screenshot;

    ImageView iv_move, iv_move_land;

    //语音对讲
    ImageView iv_delete_talk;
    //全屏语音对讲关闭
    TextView tv_land_delete_talk;

    ImageView iv_replay_screenshot;
    ImageView iv_replay_record, iv_talk_land, iv_record_land, iv_screenshot_land;

    ImageView iv_replay_pause;

    TextView tv_fullScreenExitPTZ;
    private boolean mOpenLiveCloudOperatorUI;

    FrameLayout fl_display;


    TextView tv_quality_chaoqing, tv_quality_gaoqing, tv_quality_junheng, tv_quality_liuchang;
    private SparseArray<View> views = new SparseArray<>();

    View grayLine;

    //是否支持PTZ
    private boolean isSupportPTZ = false;
    // 方向控制图片（来控制图片的状态，正常，按下）
    private Map<SteerView.Direction, ImageView> mPtzImageView = null;

    /**
     * LinkedHashSet keeps the levels in the order the device reports them and ignores repeats. The
     * set is never cleared here, so calling this method again adds nothing new.
     */
    private LinkedHashSet<EZConstants.EZVideoLevel> videoQualitySet = new LinkedHashSet<>();

    private LoginResponseBean userData = null;
    private List<String> rights = new ArrayList<>();

    private InputDialog.Builder builder;

    private boolean mIsTestDevice;
    private boolean mIsScanOtherDevice;
    private int mPlayback;

    private CustomDialog mPromptDialog;
    private boolean mPlay;

    private CameraInfo mCameraInfo;
    private EZCameraInfo mEZCameraInfo;

    private RadioGroup.OnCheckedChangeListener radioGroupListener;

    String[] sounds;




    /**
     * Binds listeners and sets initial visibility for the playback screen. mCameraInfo must be
     * non-null before this runs, since the online/offline check at the end reads it
     * unconditionally. The click handlers also read sounds[1], so sounds needs at least two
     * entries before any play or pause tap.
     */
    private void initVideo() {
        if (canSetup) {
            iv_replay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, while the gray line below uses
            // GONE and collapses.
            iv_replay.setVisibility(View.INVISIBLE);
        }
        if (needGrayLine) {
            grayLine.setVisibility(View.VISIBLE);
        } else {
            grayLine.setVisibility(View.GONE);
        }

        // Levels 0 to 3 each show one quality option and record its enum. Any other level is
        // skipped. Options the device does not report keep their layout visibility.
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


        iv_move_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsTestDevice) {
                    // Tapping does nothing unless the camera is live and actually playing; no
                    // toast is shown in other states.
                    if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE && mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {
                        // Same rule as the iv_move handler, written as a denial: a null userData,
                        // accType 1 or 4, or the CLOUD_OPERATE right lets the user through.
                        if ((userData == null || (userData.accType != 1 && userData.accType != 4)) && !rights.contains(Constants.RightsList.CLOUD_OPERATE)) {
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
        iv_talk_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsTestDevice) {
                    if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                        // A null userData counts as allowed, as in every rights check in this
                        // method.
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

        tv_land_delete_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭语音对讲
                clickLandCloseTalk();
            }
        });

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

        tv_quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the quality panel; any visibility other than GONE counts as open.
                if (ll_quality.getVisibility() == View.GONE) {
                    ll_quality.setVisibility(View.VISIBLE);
                } else {
                    ll_quality.setVisibility(View.GONE);
                }
            }
        });
        TextView[] textViews = {tv_quality_chaoqing, tv_quality_gaoqing, tv_quality_junheng, tv_quality_liuchang};
        // One shared listener instance serves all four quality options.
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
                // Requests the opposite of the current sound state, so each tap flips it.
                boolean b = !mCameraInfo.getOpenSound();
                clickVolume(b);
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

        // Built only once, so running this method again keeps the same ImageView mapping.
        if (mPtzImageView == null) {
            mPtzImageView = new HashMap<SteerView.Direction, ImageView>();
            mPtzImageView.put(SteerView.Direction.UP, (ImageView) findViewById(R.id.ptzUp2));
            mPtzImageView.put(SteerView.Direction.DOWN, (ImageView) findViewById(R.id.ptzDown));
            mPtzImageView.put(SteerView.Direction.LEFT, (ImageView) findViewById(R.id.ptzLeft2));
            mPtzImageView.put(SteerView.Direction.RIGHT, (ImageView) findViewById(R.id.ptzRight2));
        }
        st_cloud_icon.setOnDirectionListener(this);
        tv_fullScreenExitPTZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLandCloudOperator();
            }
        });


        // Shows the selected day as year-month-day, without a time part.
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
                // Calendar is lenient by default, so stepping back from the 1st lands on the last
                // day of the previous month.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                tv_date.setText(format.format(calendar.getTime()));
                //回放时间设置
                onTimeShaftDateChange(calendar);

            }
        });

        iv_date_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Moves forward one day; past the month end it rolls into the next month.
                calendar.set(Calendar.DATE, +calendar.get(Calendar.DATE) + 1);

                // The calendar keeps the time of day from getInstance(). Any later day is
                // therefore past the current time, and the step is undone. Forward navigation
                // stops at today.
                if (System.currentTimeMillis() < calendar.getTimeInMillis()) {
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
                    return;
                } else {
                    tv_date.setText(format.format(calendar.getTime()));
                    onTimeShaftDateChange(calendar);
                }
            }
        });

        fl_display.setTag("1");
        // Starts in the live layout; the replay controls stay hidden until playback is chosen.
        ll_live.setVisibility(View.VISIBLE);
        ll_replay.setVisibility(View.GONE);
        surfaceView.setOnTouchEvent(new VideoSurfaceView.OnTouchEvent() {
            @Override
            public void onMoved(double scale, double angle) {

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
        ct_fullScreenDirectionView.setOnTouchEvent(new ScreenDirectionView.OnTouchEvent() {
            @Override
            public void onMoved(double scale, double angle) {


                onFullScreenCloudMove(scale, angle);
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
                hideVideoAdsJumpAndCountDown();
                boolean firstNotWifi = sounds[1] == "1" ? true : false;
                //非wifi网络提示
                if (firstNotWifi && NetUtils.getNetWorkState(getContext()) == 0) {
                    // A new dialog is built only if none exists, or the last one is closed and the
                    // activity is still alive. This stops repeated taps from stacking dialogs.
                    if (mPromptDialog == null || (!mPromptDialog.isShowing() && !ViewUtils.isDestroyed(VideoPlayActivity.this))) {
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
                    // Returns even when no dialog could be shown, so live play does not start
                    // without confirmation.
                    return;
                }
                livePlayStart();

            }
        });
        iv_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoAdsJumpAndCountDown();
                if (!mIsTestDevice) {
                    // For a scanned device, access depends only on mPlayback being 1; the rights
                    // list is not consulted.
                    if (mIsScanOtherDevice) {
                        if (mPlayback == 1) {
                            clickPlayback(calendar);
                        } else {
                            ToastUtils.show(R.string.no_right);
                            // Denying playback closes the whole screen, not just the action.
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
        radioGroupListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                clickStoragePositionSelect(group, checkedId);
            }
        };
        rg_storage_position.setOnCheckedChangeListener(radioGroupListener);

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
        iv_live_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The microphone permission is requested first. The test-device and rights checks
                // run only after it is granted.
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
        iv_replay_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The value is read on every tap, so changes to sounds after setup take effect.
                boolean firstNotWifi = sounds[1] == "1" ? true : false;
                mPlay = false;
                // Tag "1" means playback is paused, so this tap resumes it. A missing tag takes
                // the else branch, so the first tap on an untagged button pauses.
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
                if (firstNotWifi && NetUtils.getNetWorkState(getContext()) == 0 && mPlay) {
                    // Captures the state at prompt time, because the field can change again before
                    // the user confirms.
                    final boolean finalMPlay = mPlay;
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
                                                // Cancelling puts the button back into the paused
                                                // state so it matches playback that never resumed.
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
                    // Also reached when a dialog is already open: mPlay is true in that case, so
                    // this resumes without a second prompt.
                    clickPlaybackPause(mPlay, calendar);

                }


            }

        });


        // Any device status other than 1 shows the offline cover and hides the play button. A null
        // device info is handled like an online device.
        if (mCameraInfo.getEzDeviceInfo() != null && mCameraInfo.getEzDeviceInfo().getStatus() != 1) {
            iv_cover.setImageDrawable(getResources().getDrawable(R.drawable.offline));
            iv_offiline.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.INVISIBLE);
        } else {
            iv_play.setVisibility(View.VISIBLE);
            iv_offiline.setVisibility(View.GONE);

            // The cover over the video is updated only in live mode; in other modes it keeps its
            // current visibility.
            if (mCameraInfo.getMode() == CameraInfo.CameraMode.LIVE) {
                if (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING) {
                    rl_cover_play.setVisibility(View.GONE);

                } else {
                    rl_cover_play.setVisibility(View.VISIBLE);

                }
            }

        }


    }


}
