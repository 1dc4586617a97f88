/*
 * Request payload for an icon upload, pairing CellUnid with IconImgData; both start as empty
 * strings.
 */
package com.by.qiangliao.oper.cell.info.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class CellIconUploadComeEntity extends ComeEntity {
    public CellIconUploadComeEntity(){
        CellUnid="";
        IconImgData="";
    }
    public String CellUnid;
    public String IconImgData;
}
