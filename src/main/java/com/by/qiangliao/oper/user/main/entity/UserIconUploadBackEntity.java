package com.by.qiangliao.oper.user.main.entity;

import com.by.qiangliao.univ.port.BackEntity;

/**
 * Reply to an icon upload; UserIcon starts empty, not null.
 */
public class UserIconUploadBackEntity extends BackEntity {
    public UserIconUploadBackEntity(){
        UserIcon="";
    }
    public String UserIcon;
}
