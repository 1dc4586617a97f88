/*
 * Request for an icon upload, carrying the user's unid and the image data; both fields start
 * empty, not null.
 */
package com.by.qiangliao.oper.user.main.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class UserIconUploadComeEntity extends ComeEntity {
    public UserIconUploadComeEntity(){
        UserUnid="";
        IconImgData="";
    }
    public String UserUnid;
    public String IconImgData;
}
