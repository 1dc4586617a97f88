/*
 * Response payload for a cover-image upload, holding CoverImageUrl, which starts as an empty
 * string.
 */
package com.by.qiangliao.oper.cell.info.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class CellCoverImageUploadBackEntity extends BackEntity {
    public CellCoverImageUploadBackEntity(){
        CoverImageUrl = "";
    }
    public String CoverImageUrl;
}
