/*
 * Looks up one camera channel of a device through the EZ Open SDK and reports it to the view as a
 * CameraInfo. A Flowable does the blocking SDK lookup, RxUtil.rxScheduleHelper applies the
 * scheduling, and a ResourceSubscriber registered through addSubscribe drives the view:
 * showLoading on start, showHttpYsInfoResult with the result, and showComplete at the end.
 */
package com.velbezo.mylibrary.ui.presenter;

import android.content.Context;

import com.velbezo.mylibrary.YSModule;
import com.velbezo.mylibrary.ui.module.bean.CameraInfo;
import com.velbezo.mylibrary.ui.utillib.RxUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subscribers.ResourceSubscriber;

public class VideoPlayPresenter extends VideoPlayContract.Presenter {

    @Override
    public void loadHttpYsInfo(Context context, final String deviceSerial, final int channelNo, final String deviceId, final String cameraName) {
        addSubscribe(Flowable.create(new FlowableOnSubscribe<CameraInfo>() {
            @Override
            public void subscribe(FlowableEmitter<CameraInfo> emitter) throws Exception {
                // Stays false unless a camera with the requested channel number is found, so an
                // empty camera list, no match or a BaseException from the SDK all end in onError.
                boolean success = false;
                try {
                    CameraInfo cameraInfo = new CameraInfo();
                    EZDeviceInfo ezDeviceInfo = YSModule.getEzOpenSdkInstance().getDeviceInfo(deviceSerial);
                    for (EZCameraInfo ezCameraInfo : ezDeviceInfo.getCameraInfoList()) {
                        if (ezCameraInfo.getCameraNo() == channelNo) {
                            cameraInfo.setMode(CameraInfo.CameraMode.LIVE);
                            cameraInfo.setEzDeviceInfo(ezDeviceInfo);
                            cameraInfo.setEzCameraInfo(ezCameraInfo);
                            cameraInfo.setDevId(deviceId);
                            cameraInfo.setDeviceId(deviceId);
                            cameraInfo.setCameraName(cameraName);
                            // Any device status other than 1 marks the camera offline.
                            cameraInfo.setOffline(ezDeviceInfo.getStatus() != 1);
                            success = true;
                            emitter.onNext(cameraInfo);
                            // Only the first camera whose number matches the channel is emitted,
                            // and the loop stops there.
                            break;
                        }
                    }
                } catch (BaseException ignored) {
                    // 获取设备信息失败时按未找到处理，下面发出错误
                }
                // Exactly one terminal event is sent: onComplete after the single onNext, or
                // onError with a message-less Throwable when nothing was emitted.
                if (!success) {
                    emitter.onError(new Throwable());
                } else {
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER).compose(RxUtil.rxScheduleHelper()).subscribeWith(new ResourceSubscriber<CameraInfo>() {

            @Override
            protected void onStart() {
                super.onStart();
                mView.showLoading();
            }

            @Override
            public void onNext(CameraInfo info) {
                mView.showHttpYsInfoResult(true, info);
            }

            @Override
            public void onError(Throwable t) {
                // On failure the view gets false with a null CameraInfo, and showComplete is
                // called here because onComplete does not run after an error.
                mView.showHttpYsInfoResult(false, null);
                mView.showComplete();
            }

            @Override
            public void onComplete() {
                mView.showComplete();
            }

        }));
    }
}
