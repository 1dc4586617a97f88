/*
 * Request payload for a cover-image upload, pairing the target CellUnid with CoverImageData; both
 * start as empty strings.
 */
package com.by.qiangliao.oper.cell.info.entity;

import com.by.qiangliao.univ.port.ComeEntity;

public class CellCoverImageUploadComeEntity extends ComeEntity {
    public CellCoverImageUploadComeEntity(){
        CellUnid = "";
        CoverImageData = "";
    }
    public String CellUnid;
    public String CoverImageData;
}
