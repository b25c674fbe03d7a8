// Stand-in for the Ezviz (EZOpenSDK) device bean, filled by EZOpenSDK.getDeviceInfo from the devices file.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

import java.util.List;

/**
 * Keeps only the six values given to its constructor and has no setters, a small subset of the
 * SDK's device bean.
 */
public class EZDeviceInfo {
    private final String deviceSerial;
    private final int status;
    private final int isEncrypt;
    private final boolean supportPTZ;
    private final EZConstants.EZTalkbackCapability supportTalk;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, int status, int isEncrypt, boolean supportPTZ,
                        EZConstants.EZTalkbackCapability supportTalk, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.status = status;
        this.isEncrypt = isEncrypt;
        this.supportPTZ = supportPTZ;
        this.supportTalk = supportTalk;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return status;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return supportTalk;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
