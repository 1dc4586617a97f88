/*
 * Upload reply: inherited CalcFlag and CalcMemo plus an image URL field.
 */
package com.by.qiangliao.oper.user.card.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class UploadIMGBackEntity extends BackEntity
{
    public String imgUrl = "";
}
