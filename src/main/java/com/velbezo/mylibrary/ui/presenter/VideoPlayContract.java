/*
 * Pairs a presenter and a view for video playback: the presenter's loadHttpYsInfo gathers camera
 * data for a device serial and channel, and the view receives the outcome through
 * showHttpYsInfoResult with a success flag and a CameraInfo.
 */
package com.velbezo.mylibrary.ui.presenter;

import android.content.Context;

import com.velbezo.mylibrary.ui.base.BasePresenter;
import com.velbezo.mylibrary.ui.base.BaseView;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;

public interface VideoPlayContract {
    /**
     * <p>视频播放的P层</p>
     */
    abstract class Presenter extends BasePresenter<VideoPlayContract.View> {

        /**
         * <p>加载萤石播放器的参数</p>
         * <p>耗时操作</p>
         */
        public abstract void loadHttpYsInfo(Context context, String deviceSerial, int channelNo, String deviceId, String cameraName);
    }

    /**
     * <p>视频播放的V层</p>
     */
    interface View extends BaseView {

        /**
         * <p>显示耗时操作的结果</p>
         */
        void showHttpYsInfoResult(boolean success, CameraInfo cameraInfo);
    }
}
