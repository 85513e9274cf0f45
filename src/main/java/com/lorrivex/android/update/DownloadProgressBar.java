/*
 * Shows download progress as an ongoing status-bar notification built from a custom layout that is
 * looked up by resource name. The caller sets the total length, calls begin to post it, feeds each
 * chunk length to update, and calls end to remove it. All three use the same notification id 0,
 * which is how end removes what begin posted.
 */
package com.lorrivex.android.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorrivex.android.Resource;

import java.lang.reflect.Field;

/**
 * 
 * <p>
 * 用来呈现下载进度条
 * 
 */
public class DownloadProgressBar {
	String title;
	String description = "description";
	Context context;
	private NotificationManager notificationManager;
	private Notification notification;

	public void setTotalLen(long totalLen) {
		this.totalLen = totalLen;
	}

	long totalLen = 0;
	long downloadedLen = 0;
	int updateNumber = 0;
	int finishedPer = 0;

	public DownloadProgressBar(Context context) {
		this.context = context;
		title = Resource.getResource(context,
				"progress_bar_title");
		description = Resource.getResource(context,
				"progress_bar_description");
		// getIdentifier returns 0 when a name is not found, so missing resources in the host app
		// become zero ids rather than exceptions.
		int icon = getDrawableResIDByName(context, "icon_install");
		notification = new Notification(icon, title, 1);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				getLayoutResIDByName(context, "download_notification"));
		contentView.setProgressBar(
				getIdResIDByName(context, "progress_bar"), 100, 0, false);
		contentView.setTextViewText(
				getIdResIDByName(context, "progress_text"), "0%");
		contentView.setTextViewText(
				getIdResIDByName(context, "title"), title);
		contentView.setTextViewText(
				getIdResIDByName(context, "description"), description);
		notification.contentView = contentView;
		Intent notificationIntent = new Intent();
		// Tapping the notification reopens the class of the Context that created the bar.
		notificationIntent.setClassName(context.getPackageName(), context
				.getClass().getName());
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private int getIdByReflection(String className, String fieldName) {
		try {
			String packageName = context.getPackageName();
			Class<?> clazz = Class.forName(packageName + ".R" + "$"
					+ className);
			Field drawableField = clazz.getField(fieldName);

			// Reads a public static int from the app's generated R inner class; the argument to
			// get is ignored for a static field, and any failure yields 0.
			return Integer.parseInt(drawableField.get(drawableField.getName())
					.toString());
		} catch (Exception e) {
			Log.e("getIdByReflection error", e.getMessage());
			return 0;
		}
	}

	public static int getLayoutResIDByName(Context context, String layoutName) {
		return context.getResources().getIdentifier(layoutName, "layout",
				context.getPackageName());
	}

	public static int getIdResIDByName(Context context, String idName) {
		return context.getResources().getIdentifier(idName, "id",
				context.getPackageName());
	}

	public static int getDrawableResIDByName(Context context,
			String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable",
				context.getPackageName());
	}

	private void updateProgress() {
		// Refreshes the notification only on every tenth chunk, e.g. chunks 10, 20 and 30; chunks
		// 1 to 9 change only the counters.
		if (updateNumber % 10 != 0)
			return;
		notification.contentView.setProgressBar(
				getIdResIDByName(context, "progress_bar"), 100,
				finishedPer, false);
		notification.contentView.setTextViewText(
				getIdResIDByName(context,"progress_text"), finishedPer + "%");
		notificationManager.notify(0, notification);
	}

	public void begin() {
		notificationManager.notify(0, notification);
	}

	public void update(int len) {
		downloadedLen += len;
		updateNumber++;
		// Float division then truncation, e.g. 300000 of 1000000 bytes gives 30 and 999 of 1000
		// gives 99, so 100 appears only once every byte has arrived.
		finishedPer = (int) (downloadedLen * 100.0F / totalLen);
		updateProgress();
	}

	public void end() {
		notificationManager.cancel(0);
	}
}
