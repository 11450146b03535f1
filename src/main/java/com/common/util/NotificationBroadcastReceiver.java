/*
 * Builds push notifications whose tap fires a broadcast back to this receiver. The receiver then
 * saves the push's extra JSON to shared preferences. sendNotification packs the extra data into an
 * explicit intent with the "notification_clicked" action, and onReceive handles only that action.
 */
package com.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.elmevia.model.SharedPreferenceHandler;
import com.umeng.message.entity.UMessage;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 处理是否进入推送数据
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action == null) {
            return;
        }
        if (action.equals("notification_clicked")) {
            try {
                // If the "extraData" extra is missing or is not valid JSON, this constructor
                // throws. The outer catch then logs it and nothing is saved.
                JSONObject extraObj = new JSONObject(intent.getStringExtra("extraData"));
                try {
                    // Saving has its own try, so a storage failure is logged separately from a
                    // parse failure.
                    SharedPreferenceHandler.savePushMsg(context, extraObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Notification sendNotification(final UMessage msg, final Context context, final JSONObject extraData){
        Intent intentClick = new Intent(context, NotificationBroadcastReceiver.class);
        intentClick.setAction("notification_clicked");
        intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When extraData is null, no extra is attached, and the later tap fails parsing in
        // onReceive without saving anything.
        if (extraData != null) {
            intentClick.putExtra("extraData", extraData.toString());
        }
        // The current time, cut to an int, serves as the request code, so pending intents from
        // different notifications stay distinct. FLAG_ONE_SHOT lets each one fire only once.
        int notifiId = (int) System.currentTimeMillis();
        PendingIntent pendingIntentClick = PendingIntent.getBroadcast(context, notifiId, intentClick, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_ico)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntentClick);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationBuilder.build();
    }

}
