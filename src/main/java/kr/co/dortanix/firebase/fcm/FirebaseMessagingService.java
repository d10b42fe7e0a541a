/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a high-priority
 * notification with a custom layout. onMessageReceived first checks a stored opt-in flag. It then
 * picks a Korean or English title and message by device language, logs a language analytics event,
 * and resolves a tap target from the message link or a stored activity class. The results go into
 * a fresh NotificationHolder's data, and a send flag decides whether the second half builds the
 * PendingIntent, RemoteViews and builder and posts through the NotificationHelper's manager. Any
 * exception in the first half is recorded to Crashlytics and stops the post.
 */
package kr.co.dortanix.firebase.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import ads.analytics.AdEventUtils;

import androidx.core.app.NotificationCompat;

import app.common.AdUnitChecker;
import app.data.PrefStore;
import app.notify.NotificationData;
import app.util.Logger;
import app.util.NotificationHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;

import kr.co.dortanix.neoface.R;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

	/**
	 * Replaced on every incoming message, and the posting step reads its data back, so it holds
	 * the holder created for the current call.
	 */
	public NotificationHolder notificationHolder;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		Logger.info("remoteMessage=", remoteMessage.toString());

		NotificationHolder holder = new NotificationHolder(new NotificationData());
		notificationHolder = holder;
		// The listener is set at once because the posting step only proceeds when holder.listener
		// is non-null; the Listener interface declares no methods, so the anonymous class has
		// nothing to implement.
		holder.listener = new NotificationHolder.Listener() {
		};

		Context context = getApplicationContext();
		NotificationData data = holder.data;

		boolean send;
		try {
			Logger.debug("FCM", "remoteMessage.getData() : " + remoteMessage.getData());
			PrefStore settings = PrefStore.getInstance(context.getApplicationContext());
			// A missing opt-in setting counts as enabled because the default is true; only an
			// explicit false stops the message before any payload is read.
			if (!settings.getBoolean(settings.fcmOnKey, true)) {
				Log.d(NotificationData.TAG, "FcmOn = false");
				Logger.debug("FCM", "FcmOn = false");
				send = false;
			} else if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
				Logger.debug("FCM", "sendPushNotification");
				Log.d(NotificationData.TAG, "sendPushNotification");
				// Each key may be absent and give null; the notification channel is later taken
				// from PrefStore, not from this channel_id value.
				String channelId = remoteMessage.getData().get("channel_id");
				String title = remoteMessage.getData().get("title");
				String titleEn = remoteMessage.getData().get("title_en");
				String message = remoteMessage.getData().get("message");
				String messageEn = remoteMessage.getData().get("message_en");
				String link = remoteMessage.getData().get("link");
				String test = remoteMessage.getData().get("test");

				// Devices not set to Korean get the English title and message
				Context localeContext = context.getApplicationContext();
				int sdkInt = Build.VERSION.SDK_INT;
				// Android N and later read the first entry of the locale list, while older
				// versions read the single locale field; any language other than ko switches to
				// the _en fields, so on such a device a payload without message_en leaves message
				// null.
				if (!(sdkInt >= Build.VERSION_CODES.N ? localeContext.getResources().getConfiguration().getLocales().get(0)
						: localeContext.getResources().getConfiguration().locale).getLanguage().equals("ko")) {
					title = titleEn;
					message = messageEn;
				}

				Context languageContext = context.getApplicationContext();
				String language = (sdkInt >= Build.VERSION_CODES.N ? languageContext.getResources().getConfiguration().getLocales().get(0)
						: languageContext.getResources().getConfiguration().locale).getLanguage();
				// Buckets the language by substring into ko, ja, en or zh, and everything else
				// into etc, for the event name; for example, a zh-TW device has language zh and
				// logs FcmLn_zh.
				String lang = !language.contains("ko")
						? language.contains("ja") ? "ja"
						: language.contains("en") ? "en" : language.contains("zh") ? "zh" : "etc" : "ko";
				// An analytics failure is recorded and swallowed so it cannot stop the
				// notification.
				try {
					FirebaseAnalytics.getInstance(context.getApplicationContext())
							.logEvent("FcmLn_" + lang, AdEventUtils.buildAnalyticsBundle(context.getApplicationContext()));
				} catch (Exception e) {
					e.printStackTrace();
					FirebaseCrashlytics.getInstance().recordException(e);
				}

				data.intent = null;
				// A link opens as a VIEW intent only when test is exactly N and link is non-empty;
				// a missing test key, any other test value or an empty link falls through to the
				// stored activity class.
				if (test != null && test.equals("N") && link != null && !link.equals("")) {
					(data.intent = new Intent(Intent.ACTION_VIEW)).setData(Uri.parse(link));
				} else {
					// Open the stored activity class when the message carries no link
					PrefStore store = PrefStore.getInstance(context.getApplicationContext());
					String classPath = store.getString(store.classPathKey, "");
					Log.d("FCM", "classPathNm=" + classPath);
					// If the stored class path is rejected or Class.forName throws, data.intent
					// stays null and the message ends in the FcmNullIntent branch below.
					if (AdUnitChecker.isValid(classPath)) {
						try {
							data.intent = new Intent(context, Class.forName(classPath)).setAction("ACTION_FCM_OPEN");
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
							e.printStackTrace();
						}
					}
				}

				Intent intent = data.intent;
				if (intent != null) {
					// NEW_TASK is needed to start an activity from a service context, and
					// CLEAR_TASK clears any existing task before the target opens.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					PrefStore marketHelper = PrefStore.getInstance(context.getApplicationContext());
					data.channelId = marketHelper.getString(marketHelper.channelIdKey, "");
					// The notification id is the hash of the message text, so two messages with
					// identical text replace each other instead of stacking; a null message throws
					// here, and the outer catch records it and sets send to false.
					data.notificationId = message.hashCode();
					data.autoCancel = true;
					data.ongoing = false;
					data.vibrate = false;
					data.title = title;
					data.message = message;
					data.priority = NotificationCompat.PRIORITY_HIGH;
					send = true;
				} else {
					Bundle bundle = AdEventUtils.buildAnalyticsBundle(context.getApplicationContext());
					FirebaseAnalytics.getInstance(context.getApplicationContext()).logEvent("FcmNullIntent", bundle);
					send = false;
				}
			} else {
				send = false;
			}
		} catch (Exception e) {
			// Any failure while reading settings or the payload is recorded and turns the message
			// into a no-op.
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
			send = false;
		}

		if (send) {
			NotificationHolder.Listener listener = holder.listener;
			if (listener != null) {

				NotificationData notification = notificationHolder.data;
				Intent intent = notification.intent;
				NotificationHelper.Notifier notifier = NotificationHelper.getInstance(getApplicationContext());
				// The notification id doubles as the PendingIntent request code, so messages with
				// different text get separate PendingIntents; FLAG_IMMUTABLE keeps the wrapped
				// intent unchangeable by other apps.
				PendingIntent contentIntent = PendingIntent.getActivity(notifier.context.getApplicationContext(),
						notification.notificationId, intent, PendingIntent.FLAG_IMMUTABLE);

				// The custom layout repeats the builder's title and message and uses the helper's
				// icon, shown inside the decorated custom view style.
				RemoteViews views = new RemoteViews(notifier.context.getPackageName(), R.layout.common_noti_big_content);
				views.setTextViewText(R.id.txtNotiTitle, notification.title);
				views.setTextViewText(R.id.txtNotiContent, notification.message);
				views.setImageViewResource(R.id.imgNotiIcon, notifier.getIconRes(notifier.context));

				NotificationCompat.Builder builder = new NotificationCompat.Builder(notifier.context.getApplicationContext(), notification.channelId);
				builder.setContentTitle(notification.title);
				builder.setContentText(notification.message);
				builder.setSmallIcon(notifier.getIconRes(notifier.context));
				builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
				builder.setAutoCancel(notification.autoCancel);
				builder.setOngoing(notification.ongoing);
				if (notification.vibrate) {
					long[] pattern = {0L};
					builder.setVibrate(pattern);
					builder.setSound(null);
				}
				builder.setPriority(notification.priority);
				builder.setContentIntent(contentIntent);
				builder.setCustomContentView(views);
				builder.setShowWhen(false);

				// The system NotificationManager is fetched lazily and cached on the notifier for
				// later calls.
				if (notifier.manager == null) {
					notifier.manager = (NotificationManager) notifier.context.getSystemService(Context.NOTIFICATION_SERVICE);
				}
				notifier.manager.notify(notification.notificationId, builder.build());
			}
		}
	}

	/**
	 * The refreshed token is only passed to Logger here.
	 */
	@Override
	public void onNewToken(String token) {
		Logger.info("FCM", "onNewToken", token);
	}
}
