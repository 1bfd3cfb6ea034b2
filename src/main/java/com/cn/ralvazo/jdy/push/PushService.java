/*
 * Subclasses the JPush JCommonService unchanged, adding no behaviour of its own.
 */
package com.cn.ralvazo.jdy.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{
}
