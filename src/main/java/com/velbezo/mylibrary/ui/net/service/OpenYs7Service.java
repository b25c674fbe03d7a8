package com.velbezo.mylibrary.ui.net.service;

import com.velbezo.mylibrary.ui.module.bean.openys7.GetAccessToken;
import com.velbezo.mylibrary.ui.module.bean.openys7.GetCloudStorageStatusResponseBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * <p>萤石开发平台服务</p>
 */
public interface OpenYs7Service {

    /**
     * <p>萤石云获取accessToken</p>
     * <p>通过AppKey和AppSecret获取授权码（accessToken）。其中AppSecret是您在注册应用信息时系统发放给您的密钥</p>
     *
     * @param appKey    appKey
     * @param appSecret 授权口令 授权的唯一口令，AppSecret是您在申请应用时系统发放给您的appKey对应的密钥
     * @return Call<GetAccessToken>
     */
    @FormUrlEncoded
    @POST("https://open.ys7.com/api/lapp/token/get")
    Call<GetAccessToken> getAccessToken(@Field("appKey") String appKey, @Field("appSecret") String appSecret);

    /**
     * <p>萤石云获取设备云录制存储情况</p>
     *
     * @param accessToken  授权口令 appKey和appSecret进行加密后的数值，该字段可以通过用户登录实时获取、也可以通过本文档中“二次验证”相关接口获取。
     * @param deviceSerial 设备序列号 设备序列号存在字母时注意大小写
     * @param channelNo    设备通道号 对于只有一个通道号的设备，通道号为1
     */
    @FormUrlEncoded
    @POST("https://open.ys7.com/api/lapp/cloud/storage/device/info")
    Call<GetCloudStorageStatusResponseBean> getCloudStorageMessage(@Field("accessToken") String accessToken, @Field("deviceSerial") String deviceSerial, @Field("channelNo") int channelNo);
}
