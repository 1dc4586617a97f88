/*
 * Response payload for an icon upload, holding CellIcon, which starts as an empty string.
 */
package com.by.qiangliao.oper.cell.info.entity;

import com.by.qiangliao.univ.port.BackEntity;

public class CellIconUploadBackEntity extends BackEntity {
    public CellIconUploadBackEntity(){
        CellIcon="";
    }
    public String CellIcon;
}
