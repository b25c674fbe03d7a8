/*
 * Holds account, profile, service provider, role, location and token values as public mutable
 * fields with no behavior; callers read and write them directly. The class is Serializable, so an
 * instance can be stored or passed between components whole.
 */
package com.velbezo.mylibrary.ui.module.bean;

import java.io.Serializable;

public class LoginResponseBean implements Serializable{

    /**
     * Explicit, so serialized instances stay readable after compatible field changes; changing
     * this value makes older serialized copies fail to deserialize.
     */
    public static final long serialVersionUID = 8711368828010083042L;

    public int accAdmin ;
    public String accEmail2 ;
    public String accId ;
    public String accIdParent ;
    public String accLocusId ;
    public int accLogintype ;
    public String accName ;
    public String accNotietype ;
    public int accOnjob ;
    public int accOnline ;
    public int accOpenstatus ;
    public String accPassword ;
    public int accPasswordlevel ;
    public int accType ;
    public String ainfoAddress ;
    public String ainfoCity ;
    public String ainfoCounty ;
    public String ainfoId ;
    public String ainfoNickname ;
    public String ainfoPhone ;
    public String ainfoProvince ;
    public String ainfoQrcode ;
    public String ainfoRealname ;
    public String agentspId ;
    public String accPushid ;
    public String ainfoSafetymanid ;
    public String ainfoHeadportraitid ;
    public int ainfoSex ;
    public int ainfoGpslevel ;

    public String accPhone ;
    public String platType ;
    public String servicespId ;
    public String servicespName ;
    public String servicespCode ;
    public String accessToken ;
    public int firstlogin ;
    public double servicespGpsx ;
    public double servicespGpsy ;
    public double ainfoGpsx ;
    public double ainfoGpsy ;

    public String right ;
    public String enterpriseId ;

    public String roleName ;
    public String roleId ;

    public String workspaceId ;
    public String idCard ;
    public int idCardType;
    public int gpsupdatetime ;
    public String fileUrl ;

}
