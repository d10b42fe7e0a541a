package kr.co.dortanix.firebase.fcm;

import app.notify.NotificationData;

/**
 * Pairs the notification data with a listener, one holder per incoming message.
 */
public class NotificationHolder {

	public NotificationData data;
	public Listener listener;

	public NotificationHolder(NotificationData data) {
		this.data = data;
	}

	// A notification is only posted while a listener is set
	public interface Listener {
	}
}
