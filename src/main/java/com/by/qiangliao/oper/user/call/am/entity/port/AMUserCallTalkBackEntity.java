/*
 * Reply entity for AMUserCallTalk; it carries only the fields inherited from BackEntity.
 */
package com.by.qiangliao.oper.user.call.am.entity.port;

import com.by.qiangliao.univ.port.BackEntity;

public class AMUserCallTalkBackEntity extends BackEntity
{
}
