// Stand-in for the Ezviz (EZOpenSDK) bean of a device's storage status (only named as a type by the callers).
package com.videogo.openapi.bean;

public class EZStorageStatus {
}
