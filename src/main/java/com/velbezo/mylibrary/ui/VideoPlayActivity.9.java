package com.velbezo.mylibrary.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.velbezo.mylibrary.YSModule;
import com.velbezo.mylibrary.ui.banner.Banner;
import com.velbezo.mylibrary.ui.banner.holder.BannerViewHolder;
import com.velbezo.mylibrary.ui.banner.holder.HolderCreator;
import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.mylibrary.ui.image.CustomViewHolder;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.presenter.VideoPlayContract;
import com.velbezo.mylibrary.ui.presenter.VideoPlayPresenter;
import com.velbezo.mylibrary.ui.root.RootActivity;
import com.velbezo.mylibrary.ui.utillib.DataManager;
import com.velbezo.mylibrary.ui.utillib.KeyBoardUtils;
import com.velbezo.mylibrary.ui.utillib.SteerView;
import com.velbezo.mylibrary.ui.utillib.TimeUtil;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.mylibrary.ui.view.InputDialog;
import com.velbezo.mylibrary.ui.view.TimeAxisView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for live view, record search and pan-tilt control of one camera. Player events arrive as
 * Handler messages on mHandler. The record searches and the snapshot run as AsyncTasks and touch
 * views only in onPostExecute.
 */
public class VideoPlayActivity extends RootActivity<VideoPlayPresenter>  implements
        SteerView.OnDirectionListener, SurfaceHolder.Callback, VideoPlayContract.View, BaseActivity.DoNext {
    ImageView iv_stop;

    TextView tv_quality;
    TextView tv_quality_changing;
    LinearLayout ll_quality;
    TextView tv_quality_chaoqing;
    TextView tv_quality_gaoqing;
    TextView tv_quality_junheng;
    TextView tv_quality_liuchang;

    private CameraInfo mCameraInfo;
    private InputDialog.Builder builder;
    private Dialog dialog;

    private Handler mHandler = new MyHandler();

    private long talkSecond = 0;
    private long landtalkSecond = 0;
    private long lastOperatoCloudTime = 0;

    TextView tv_talk_time;
    TextView tv_land_talk_time;
    Banner storage_ad_banner;
    int cameraNo=0;
    private String deviceSerial ;

    /**
     * 初始化动态验证码输入框
     *
     * @param ezPlayer
     */
    public void initDialog(final EZPlayer ezPlayer) {
        builder = new InputDialog.Builder(getContext());
        builder.setTitle("请输入设备验证码");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed code is stored against the device serial before it is given to the
                // player, so a later play of the same device can reuse it. An empty entry is
                // stored as is.
                String newDeviceValidateCode = builder.getEditText().getText().toString();
                DataManager.getInstance().setDeviceSerialVerifyCode(mCameraInfo.getEzDeviceInfo().getDeviceSerial(), newDeviceValidateCode);
                ezPlayer.setPlayVerifyCode(newDeviceValidateCode);
                KeyBoardUtils.closeKeybord(builder.getEditText(), getContext());
                // Sound opens 5000 ms after play is restarted, and only if the camera's sound flag
                // is set when the delay ends. The flag is read at that moment, not when OK was
                // tapped.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraInfo.getOpenSound()) {
                            ezPlayer.openSound();
                        }
                    }
                }, 5000);
                // Play restarts at once; the delayed sound task above runs after this call.
                ezPlayer.startRealPlay();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel stores no code and does not restart play, so the player stays as the
                // caller left it.
                KeyBoardUtils.closeKeybord(builder.getEditText(), getContext());
                ToastUtils.show("未输入验证码，无法查看");
            }
        });
        dialog = builder.create();
        dialog.show();
        KeyBoardUtils.openKeybord(builder.getEditText(), getContext());
    }



    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 103 and 206 share the failure path; obj may hold an ErrorInfo or anything else,
            // including null.
            switch (msg.what) {
                // 直播失败 / 设置清晰度失败
                case 103:
                case 206:
                    handlePlayFail(msg.obj);
                    break;
                // 对讲开始
                case 113:
                    // Talk start needs no UI work here.
                    break;
                // 对讲失败
                case 114:
                    // The cast assumes obj is an ErrorInfo or null; null is shown as the generic
                    // talk failure.
                    ErrorInfo errorinfo = (ErrorInfo) msg.obj;
                    handleVoiceTalkFailed(errorinfo);
                    // The error is shown before talk is closed.
                    closeTalk();
                    break;
                // 对讲计时
                case 4387:
                    // Each tick re-posts itself after 1000 ms, so the counter advances once a
                    // second for as long as the message stays queued. For example, talkSecond 65
                    // passes 65000 ms to getHMSTime.
                    talkSecond++;
                    tv_talk_time.setText(getStringById(R.string.talk_time)+TimeUtil.getHMSTime(talkSecond*1000));
                    mHandler.sendEmptyMessageDelayed(4387, 1000);
                    break;
                // 横屏对讲计时
                case 4388:
                    // Same one-second loop for the landscape label, with its own counter and
                    // message code, so the two timers count independently.
                    landtalkSecond++;
                    tv_land_talk_time.setText(getStringById(R.string.talk_time)+TimeUtil.getHMSTime(landtalkSecond*1000));
                    mHandler.sendEmptyMessageDelayed(4388, 1000);
                    break;
                // 存储信息获取成功
                case 4389:
                    // obj must be a List<EZStorageStatus>. The cast is unchecked, so a wrong type
                    // fails only when elements are read.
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
        // Anything that is not an ErrorInfo, null included, becomes code 0. Code 0 falls to the
        // default branch, which changes quality level.
        int errorCode = ((object != null) && (object instanceof ErrorInfo)) ? ((ErrorInfo) object).errorCode
                : 0;
        // Without camera info no UI is updated and the failure is dropped.
        if (null != mCameraInfo && null != mCameraInfo.getEzCameraInfo()) {
            EZConstants.EZVideoLevel videoLevel = mCameraInfo.getEzCameraInfo().getVideoLevel();
            updateRealPlayFailUI(errorCode, videoLevel);
        }
    }

    private void updateRealPlayFailUI(int errorCode, EZConstants.EZVideoLevel currentVideoLevel) {
        // Callers must have checked mCameraInfo. The player is dereferenced in the verify-code and
        // 395546 branches.
        EZPlayer player = mCameraInfo.getEzPlayer();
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
            case 400036:
                // Sound and play are stopped before the dialog opens, so the OK handler starts
                // from a stopped player.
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
            // 400034 and any unlisted code both try another quality level instead of showing a
            // message.
            case 400034:
                autoChangeVideoQualityLevel(currentVideoLevel);
                break;
            case 380045:
                ToastUtils.show(R.string.remoteplayback_over_link);
                break;
            case 395546:
                //直播失败，提示设备获取码流错误
                ToastUtils.show(R.string.realplay_fail_device_getstream_fail);
                // This code stops play outright and does not try another level.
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
        // A null ErrorInfo keeps code 0 and shows the generic failure text.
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
            // Both 36xxxx pairs map to the same timeout message.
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

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void onSurfaceTouchFinished() {
    }





    @Override
    public void onDirection(SteerView.Direction curDirection) {
        // Direction presses are throttled to at most one PTZ start per 1000 ms. For example,
        // presses at t, t+600 and t+1200 ms send commands at t and t+1200 only.
        long curTime = System.currentTimeMillis();
        if (lastOperatoCloudTime == 0 || curTime - lastOperatoCloudTime > 1000) {
            lastOperatoCloudTime = curTime;
            // Only START actions are sent from here.
            switch (curDirection) {
                case UP:
                    Log.e("BaseActivity", "遥感 上" + curDirection);
                    // mCameraInfo must be set before the steering view is used; it is dereferenced
                    // without a check.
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
                // A STOP within 1000 ms of the last command is skipped by the check above, so the
                // throttle is not cleared in that case.
                case STOP:
                    // STOP sends no PTZ command. It only clears the throttle so the next direction
                    // fires at once.
                    lastOperatoCloudTime=0;

                    break;
                default:
                    break;
            }
        }

    }



    @Override
    public void onDirectionChange(SteerView.Direction oldDirection, SteerView.Direction currDirection) {

    }



    private void initAdBanner() {
        // Closing hides the whole ad block, not just the banner.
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

    private void loadDefaultBanner() {
        List<Integer> localImages = new ArrayList<>();
        localImages.add(R.drawable.ys_ad_banner1);
        localImages.add(R.drawable.ys_ad_banner2);
        localImages.add(R.drawable.ys_ad_banner3);
        // The three local images rotate every 4000 ms.
        storage_ad_banner.setAutoPlay(true).setDelayTime(4000)
                .setIndicatorGravity(6)
                .setPages(localImages, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                }).start();

    }



    private class GetCoverTask extends AsyncTask<String,Void,String> {
        private int cameraNo;
        private String deviceSerial;
        private ImageView imageView;

        private GetCoverTask(ImageView imageView1,String  deviceSerial,int cameraNo){
            /**
             * 当把一个View绑定到ListView的时候，已经绑定到View的AsyncTask未执行完，如果ListView滑动，此VIew会被复用，另一个View绑定到
             * 此View，此时之前的AsyncTask能拿到正确的View，但是设置图片则有问题。所以在新View绑定时，把之前的AsyncTask取消掉。
             */
            Object tmp = imageView1.getTag(R.id.tag_second);
            if(tmp!=null && tmp instanceof GetCoverTask){
                GetCoverTask getCoverTask = (GetCoverTask) tmp;
                getCoverTask.cancel(true);
            }
            // The tag now points at this task, so the next task created for the same view will
            // cancel it.
            imageView1.setTag(R.id.tag_second,this);
            this.imageView = imageView1;
            this.deviceSerial = deviceSerial ;
            this.cameraNo = cameraNo;
        }
        @Override
        protected String doInBackground(String... strings) {
            // An empty string is the result for a failed capture; onPostExecute skips it.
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
            // Results that arrive after the activity is destroyed are dropped.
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


            // Missing camera info yields null, which onPostExecute treats the same as an empty
            // list.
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
            try {
                result = YSModule.getEzOpenSdkInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, endTime);
            } catch (BaseException e) {
                // 查询失败时按无录像处理
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<EZDeviceRecordFile> result) {
            // Runs on the UI thread. The progress dialog is dismissed whatever the outcome.
            mProgressDialog.dismiss();
            if (result == null || result.size() == 0) {
                    ToastUtils.show("当前没有设备存储录像");
                    // Nulls clear the time axis so files from an earlier search are not left
                    // drawn.
                    timeAxisView.setRecordFilesDevice(null, null, null);
                    timeAxisView.setCameraInfo(null);
                    timeAxisView.invalidate();
            } else {
                // The searched range is passed with the files so the axis draws them against the
                // same start and end.
                timeAxisView.setRecordFilesDevice(result, startTime, endTime);
                timeAxisView.setCameraInfo(mCameraInfo);
                timeAxisView.invalidate();
            }
        }
    }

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
            // A failed search returns null, which shows the same "no records" message as an empty
            // result.
            return result;
        }

        @Override
        protected void onPostExecute(List<EZCloudRecordFile> result) {
            // The progress dialog is dismissed whatever the outcome.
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

    private class ClearOnClickListener implements View.OnClickListener {

        public void onClick(View v) {

            // An unknown view id leaves videoLevel null. Colours and the menu still update, but
            // quality is not changed.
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
            for (int mask : masks) {
                TextView maskView = (TextView) getView(mask);
                if (mask == v.getId()) {
                    // The tapped entry is blue and the rest are white.
                    maskView.setTextColor(Color.parseColor("#269BF5"));
                } else {
                    maskView.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
            //切换之后就隐掉清晰度列表菜单
            ll_quality.setVisibility(View.GONE);
            if (videoLevel != null) {
                tv_quality.setText(title);
                setQualityMode(videoLevel, mCameraInfo, tv_quality_changing);
            }

        }

    }




class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only connectivity broadcasts are handled; all other actions are ignored.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            //跟当前的网络连接
            Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
            if (parcelableExtra != null) {
                //网络断开且正在直播或回放时，停止播放
                parcelableExtra = intent.getParcelableExtra("networkInfo");
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Only a full disconnect during live play or playback stops anything. Other
                    // states are ignored.
                    if (state == NetworkInfo.State.DISCONNECTED) {
                        if (mCameraInfo != null && (mCameraInfo.getStatus() == CameraInfo.CameraStatus.LIVEPLAYING || mCameraInfo.getStatus() == CameraInfo.CameraStatus.PLAYBACKING)) {
                            Toast toast = Toast.makeText(getContext(), R.string.network_disconn, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Stopping goes through the stop button's click handler, so it follows
                            // the same path as a user tap.
                            iv_stop.performClick();
                        }
                    }
                }
            }
        }
    }

}
}
