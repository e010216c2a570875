/*
 * Receives Tencent XG push callbacks. It logs the results of register, unregister and tag
 * operations, and turns each text message into a system notification. onTextMessage parses the
 * message's custom content into a MessageTypeInfo, fills the R.layout.notification RemoteViews,
 * and uses msgType to choose the text and the activity a tap opens. Every notification is posted
 * under id 1, so each new message replaces the one already on screen.
 * initCustomPushNotificationBuilder separately registers an SDK notification style under builder
 * id 1.
 */
package com.daltenix.xg.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONArray;
import com.daltenix.activity.ActionDetailActivity;
import com.daltenix.activity.CircleDetailActivity;
import com.daltenix.activity.MainActivity;
import com.daltenix.blueberry.R;
import com.daltenix.entity.MessageTypeInfo;
import com.daltenix.util.ToolUtil;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Tpush广播接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag shared by the result callbacks and by the parse warning in onTextMessage.
     */
    public static final String LogTag = "MessageReceiver";
    private Intent intent = new Intent("com.daltenix.blueberry.activity.UPDATE_LISTVIEW");

    private void show(Context context, String text) {
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    /**
     * for custom define push notification
     */
    private void initCustomPushNotificationBuilder(Context context, String title, String content) {
        // The builder places the title, text, icon and time into the R.id.title, R.id.content,
        // R.id.icon and R.id.time views of its layout.
        XGCustomPushNotificationBuilder builder = new XGCustomPushNotificationBuilder();
        // The sound is the default alarm ringtone, not the default notification sound.
        Uri uri = RingtoneManager
                .getActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_ALARM);

        // FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
        builder.setSound(uri)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setFlags(Notification.FLAG_NO_CLEAR);
        builder.setLayoutTextId(R.id.content);
        builder.setLayoutTitleId(R.id.title);
        builder.setTitle(title);
        builder.setLayoutIconId(R.id.icon);
        builder.setLayoutIconDrawableId(R.drawable.ic_launcher);

        builder.setIcon(R.drawable.ic_launcher);
        builder.setLayoutTimeId(R.id.time);

        // Registers the style with the SDK under builder id 1, so a push that names builder id 1
        // is drawn this way.
        XGPushManager.setPushNotificationBuilder(context, 1, builder);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // SUCCESS is the SDK's success code; any other value is added to the text as the error
        // code.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        // Written to standard output as well as to the log.
        System.out.println("=========XGPushBaseReceiver=====1111===" + text);
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // The tag name is wrapped in quotes, so a tag named news gives "news" followed by the
            // success phrase.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
    }

    @Override
    public void onRegisterResult(final Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // Both the context and the result are needed to build the text, so a null in either ends
        // the call without logging.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // The text starts with the result object's string form.
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onTextMessage(Context context, final XGPushTextMessage message) {
        // The whole message is logged under the DEVUSER tag before its custom content is parsed.
        String text = "收到消息:" + message.toString();
        Log.i("DEVUSER", "onTextMessage= " + text);
        //自定义字段
        String customContent = message.getCustomContent();
        // The custom content is expected to be a JSON object matching MessageTypeInfo. Empty or
        // malformed content leaves info null, and the message is then skipped.
        MessageTypeInfo info = null;
        try {
            // JSONArray inherits the static parseObject from fastjson's JSON class, so this maps
            // the JSON string straight onto MessageTypeInfo fields.
            info = JSONArray.parseObject(customContent, MessageTypeInfo.class);
        } catch (RuntimeException e) {
            Log.w(LogTag, "onTextMessage: custom content not parsed", e);
        }
        if (info == null) {
            return;
        }

        NotificationManager nm = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // The custom layout supplies the title, time and content text views, which are filled
        // below before the notification is built.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        mBuilder.setContent(remoteViews);
        // Auto-cancel removes the notification when it is tapped, and ongoing stops the user from
        // swiping it away.
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker("有新消息啦");
        mBuilder.setSmallIcon(R.drawable.blueberry_icon_notify);
        mBuilder.setNumber(1);
        mBuilder.setOngoing(true);
        remoteViews.setTextViewText(R.id.title, "星桥文化");
        // The time text is taken when the message arrives, not when the notification is tapped.
        remoteViews.setTextViewText(R.id.time, ToolUtil.getCurrentTime());
        // msgType "1" opens an activity's details, "2" and "3" open a circle's details, and any
        // other value (including a null msgType) shows the raw content and opens the main screen.
        if ("1".equals(info.msgType)) {
            remoteViews.setTextViewText(R.id.content, "有新活动，点击了解详情吧");
            Intent intent = new Intent(context, ActionDetailActivity.class);
            // The actionId extra carries info.id, and the praise_total extra is filled from
            // info.userid.
            intent.putExtra("actionId", info.id);
            intent.putExtra("praise_total", info.userid);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target
            // activity, and its extras are replaced by those of the latest message.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);
            // The same id 1 is used in every branch, so only the newest message stays visible.
            nm.notify(1, mBuilder.build());
        } else if ("2".equals(info.msgType)) {
            remoteViews.setTextViewText(R.id.content, "您的圈子有新动态，快去看看吧");
            // Types 2 and 3 differ only in their text; both pass id and userid to
            // CircleDetailActivity.
            Intent intent = new Intent(context, CircleDetailActivity.class);
            intent.putExtra("id", info.id);
            intent.putExtra("userid", info.userid);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);
            nm.notify(1, mBuilder.build());
        } else if ("3".equals(info.msgType)) {
            remoteViews.setTextViewText(R.id.content, "您关注的好友有新动态，快去看看吧");
            Intent intent = new Intent(context, CircleDetailActivity.class);
            intent.putExtra("id", info.id);
            intent.putExtra("userid", info.userid);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);
            nm.notify(1, mBuilder.build());
        } else {
            // bigContentView exists from API 16 on. On those versions the notification also gets a
            // standard title, text and large icon, and the custom view becomes its expanded form.
            if (Build.VERSION.SDK_INT >= 16) {
                Bitmap btm = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.blueberry_icon_notify);
                // "" + info.content turns a null content into the text "null" rather than passing
                // null.
                remoteViews.setTextViewText(R.id.content, "" + info.content);
                Intent intent = new Intent(context, MainActivity.class);
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pIntent);
                // Adds a title, the content text and a large icon decoded from the notify drawable
                // to the same builder.
                Notification foregroundNote = mBuilder.
                        setContentTitle("星桥文化").
                        setContentText(info.content).
                        setSmallIcon(R.drawable.blueberry_icon_notify).
                        setLargeIcon(btm).build();
                foregroundNote.bigContentView = remoteViews;//remoteview就是自定义的展开view
                nm.notify(1, foregroundNote);
            } else {
                // Below API 16 only the collapsed custom view is shown.
                remoteViews.setTextViewText(R.id.content, "" + info.content);
                Intent intent = new Intent(context, MainActivity.class);
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pIntent);
                nm.notify(1, mBuilder.build());
            }
        }

    }


}
