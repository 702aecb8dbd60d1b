/*
 * Default sender: picks one message from the config's text resources, replaces bracketed hex code
 * points in it and posts it on channel "push" under the fixed id 963852, so a new post replaces
 * the previous one. Messages are chosen either by a stored sequential counter (nextTextIndex) or
 * at random without repeats, using a history of "&"-joined indices. Both are kept in the
 * "preference_push" preferences. createPendingIntent supplies the tap action, chosen by the kind
 * of the config's target class.
 */
package com.prisario.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import image.photoedit.photogallery.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 默认的通知发送器
 */

public final class PushNotifier implements NotificationSender {

    public PushNotifier() {
    }

    /**
     * The shown text's index goes into the PUSH_NOTIFICATION_DATA extra. The request code is the
     * current time cast to int, keeping only the low 32 bits, so intents created at different
     * moments usually get different codes.
     */
    private static PendingIntent createPendingIntent(Context context, int i, PushConfig config) {
        PendingIntent activity;
        Class targetClass = config.getTargetClass();
        if (targetClass != null && Service.class.isAssignableFrom(targetClass)) {
            Intent intent = new Intent(context, targetClass);
            intent.setFlags(32);
            intent.setAction("PUSH_NOTIFICATION_ACTION");
            intent.putExtra("PUSH_NOTIFICATION_DATA", i);
            activity = PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, 0);
        } else if (targetClass != null && Activity.class.isAssignableFrom(targetClass)) {
            Intent intent = new Intent(context, targetClass);
            intent.setFlags(32);
            intent.setAction("PUSH_NOTIFICATION_ACTION");
            intent.putExtra("PUSH_NOTIFICATION_DATA", i);
            activity = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        } else if (targetClass == null || !BroadcastReceiver.class.isAssignableFrom(targetClass)) {
            activity = null;
        } else {
            Intent intent = new Intent(context, targetClass);
            intent.setFlags(32);
            intent.setAction("PUSH_NOTIFICATION_ACTION");
            intent.putExtra("PUSH_NOTIFICATION_DATA", i);
            activity = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, 0);
        }
        // If getLaunchIntentForPackage returns null, setFlags throws a NullPointerException. It is
        // caught here, so the method returns null and the notification gets no content intent.
        if (activity == null) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.setFlags(32);
                intent.setAction("PUSH_NOTIFICATION_ACTION");
                intent.putExtra("PUSH_NOTIFICATION_DATA", i);
                activity = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return activity;
    }

    // 将文本中的 [十六进制码点] 替换为对应字符
    private static String decodeText(String str) {
        if (str == null) {
            return str;
        }
        try {
            StringBuilder sb = new StringBuilder();
            int length = str.length();
            char[] charArray = str.toCharArray();
            int i = 0;
            // i holds the index of the last '[' and i2 the last ']'. For "ab[41]c": at index 2
            // "ab" is copied and i = 2. At index 5 the hex "41" becomes code point 65, 'A', and i2
            // = 5. After the loop "c" is appended, giving "abAc".
            int i2 = 0;
            for (int i3 = 0; i3 < length; i3++) {
                if (charArray[i3] == '[') {
                    if (i3 > 0 && i3 >= i2 + 1) {
                        // Copies the text between the previous ']' and this '['. i2 == 0 is taken
                        // to mean no ']' yet, so the copy starts at 0.
                        sb.append(str.substring(i2 != 0 ? i2 + 1 : 0, i3));
                    }
                    i = i3;
                } else if (charArray[i3] == ']') {
                    if (i3 > i) {
                        sb.append(Character.toChars(Integer.valueOf(str.substring(i + 1, i3), 16).intValue()));
                    }
                    i2 = i3;
                }
            }
            int i4 = i2 != 0 ? i2 + 1 : 0;
            if (i4 < length) {
                sb.append(str.substring(i4, length));
            }
            // str is replaced only after the loop succeeds. Any exception, such as non-hex text
            // between brackets, returns the input unchanged.
            str = sb.toString();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * The stored value is the sum of the texts' hash codes plus the last index, so changing the
     * texts shifts the decoded index out of range and restarts at 0. Example: sum S, stored S+1
     * gives index 2. With only 2 texts that becomes 0, and S+0 is stored. On first use the stored
     * 0 gives 1 - S, which is in range only if S is 0 or 1 less than the text count, and otherwise
     * restarts at 0.
     */
    private static int nextTextIndex(Context context, PushConfig pushConfig) {
        int[] textIds = pushConfig.getTextIds();
        int i = 0;
        for (int resId : textIds) {
            i += context.getString(resId).hashCode();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("preference_push", Context.MODE_PRIVATE);
        int i2 = (sharedPreferences.getInt("preference_key_recycler_text", 0) - i) + 1;
        if (i2 < 0 || i2 >= textIds.length) {
            i2 = 0;
        }
        sharedPreferences.edit().putInt("preference_key_recycler_text", i + i2).apply();
        return i2;
    }

    @Override
    public final void send(Context context, PushConfig pushConfig) {
        // Nothing is posted without a config or with a null or empty text list. This also
        // guarantees that the index lookups below have at least one entry.
        if (pushConfig == null || pushConfig.getTextIds() == null || pushConfig.getTextIds().length == 0) {
            return;
        }

        // From Android 8 a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The channel id here must match the channel created above.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "push");
        // The title is set only for a nonzero resource; build fills it with the app name.
        if (pushConfig.getTitleRes() != 0) {
            notificationBuilder.setContentTitle(context.getString(pushConfig.getTitleRes()));
        }

        int nextTextIndex;
        // Example: history "0&2" with 3 texts leaves [1], so 1 is picked and "0&2&1" is stored.
        // Next time nothing is left unshown, so the history is cleared and every index is eligible
        // again, which can repeat the last text across a cycle boundary.
        if (pushConfig.getTextMode() == 1) {
            int[] textIds = pushConfig.getTextIds();
            String string = "preference_push";
            SharedPreferences sharedPreferences = context.getSharedPreferences(string, Context.MODE_PRIVATE);

            String string2 = sharedPreferences.getString("preference_key_random_text", null);
            List linkedList = new LinkedList();
            if (string2 != null) {
                linkedList.addAll(Arrays.asList(string2.split("&")));
            }
            //声明一个list来存放未显示的
            List linkedList2 = new LinkedList();
            int i;
            for (i = 0; i < textIds.length; i++) {
                if (!linkedList.contains(String.valueOf(i))) {
                    linkedList2.add(i);
                }
            }
            if (linkedList2.isEmpty()) {
                linkedList.clear();
                for (i = 0; i < textIds.length; i++) {
                    linkedList2.add(i);
                }
            }
            Random random = new Random();//从未显示的集合中随机抽取一个
            nextTextIndex = (Integer) linkedList2.get(random.nextInt(linkedList2.size()));
            linkedList.add(String.valueOf(nextTextIndex));
            StringBuilder tmp = new StringBuilder();
            for (i = 0; i < linkedList.size(); i++) {
                tmp.append((String) linkedList.get(i));
                if (i != linkedList.size() - 1) {
                    tmp.append("&");
                }
            }
            sharedPreferences.edit().putString("preference_key_random_text", tmp.toString()).apply();
        } else {
            // Sequential mode: the index comes from the hash-keyed counter.
            nextTextIndex = nextTextIndex(context, pushConfig);
        }

        // 设置内容
        String message = decodeText(context.getString(pushConfig.getTextIds()[nextTextIndex]));
        // The same decoded text serves as both the content text and the ticker.
        notificationBuilder.setContentText(message);
        notificationBuilder.setTicker(message);
        // The content intent may be null when no launch intent can be built.
        notificationBuilder.setContentIntent(createPendingIntent(context, nextTextIndex, pushConfig));
        if (pushConfig.getNotifyIcon() != 0) {
            int notifyIcon = pushConfig.getNotifyIcon();
            notificationBuilder.setSmallIcon(notifyIcon);
        }
        if (pushConfig.getLargeIcon() != 0) {
            // The large icon bitmap is decoded from resources again on every send.
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), pushConfig.getLargeIcon());
            notificationBuilder.setLargeIcon(largeIcon);
        }
        //android 4.1及以上
        if (Build.VERSION.SDK_INT >= 16) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        // Auto-cancel follows the config, and the notification is never ongoing; its shown time is
        // the moment of sending.
        notificationBuilder.setAutoCancel(pushConfig.isAutoCancel());
        notificationBuilder.setOngoing(false);
        notificationBuilder.setShowWhen(true);
        long currentTimeMillis = System.currentTimeMillis();
        notificationBuilder.setWhen(currentTimeMillis);
        notificationBuilder.setDefaults(pushConfig.getDefaults());
        // DEFAULT_LIGHTS among the defaults also sets flags |= 1 (FLAG_SHOW_LIGHTS).
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(963852, notificationBuilder.build());
    }
}
