/*
 * Promotes a service to the foreground with a notification whose tap reopens the service settings
 * screen. The notification is built differently by API level. On Android O and later it goes on a
 * low-importance channel whose id doubles as its name, and it stays after a tap. Older releases
 * use default priority and auto-cancel.
 */
package com.dorbevia.media.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dorbevia.media.tiktok.ServiceSettingsActivity
import com.dorbevia.media.tik.R

fun Context.showForegroundNotification(service: Service, channelId: String, title: String, content: String) {
    val manager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    val resultIntent = Intent(applicationContext, ServiceSettingsActivity::class.java)
    resultIntent.action = Intent.ACTION_MAIN
    resultIntent.addCategory(Intent.CATEGORY_LAUNCHER)
    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, replacing its
    // extras.
    val contentIntent = PendingIntent.getActivity(
        applicationContext,
        0,
        resultIntent,
        PendingIntent.FLAG_UPDATE_CURRENT
    )

    val builder: NotificationCompat.Builder
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationChannel =
            NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW)
        manager.createNotificationChannel(notificationChannel)
        builder = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(title)
            .setAutoCancel(false)
            .setContentText(content)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(contentIntent)
            .setSmallIcon(R.mipmap.ic_launcher)
    } else {
        // The second setContentTitle replaces the app name, so the title argument is what is
        // shown.
        builder = NotificationCompat.Builder(this)
            .setContentTitle(getString(R.string.app_name))
            .setContentTitle(title)
            .setContentText(content)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
    }

    val notification = builder.build()
    // Id 1 is fixed, so a later call replaces this notification instead of adding one.
    service.startForeground(1, notification)
}
