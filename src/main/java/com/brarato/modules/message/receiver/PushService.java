/*
 * Subclasses the JPush common service, adding and overriding no members.
 */
package com.brarato.modules.message.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
