/*
 * Adds no fields, so O2T yields only the simple class name.
 */
package com.by.qiangliao.univ.port;

import com.by.xlib.XEntity;

public class ComeEntity extends XEntity {
}
