package com.velbezo.mylibrary.ui.module.bean.openys7;

/**
 * Answer of the open API's token request (OpenYs7Service.getAccessToken); no field is read.
 */
public class GetAccessToken {
}
