/*
 * Builds and posts a notification from a PushConfig. PushManager uses PushNotifier when the config
 * supplies no sender.
 */
package com.prisario.push;

import android.content.Context;

/**
 * <p>
 * 通知消息发送器
 */

public interface NotificationSender {

    void send(Context context, PushConfig config);
}
