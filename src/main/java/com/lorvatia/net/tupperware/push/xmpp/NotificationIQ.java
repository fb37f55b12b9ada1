/*
 * Carries one push notification as a Smack IQ with five optional text fields.
 * NotificationIQProvider fills it when parsing, and FDXmppManager reads it through the getters.
 * When serialized, each non-null field becomes a child element named after it, with id holding
 * notificationId.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * 推送通知 IQ: &lt;notification xmlns="fd:iq:notification"&gt; with id, apiKey, title, message, uri.
 */
public class NotificationIQ extends IQ {

	public static final String ELEMENT = "notification";

	public static final String NAMESPACE = "fd:iq:notification";

	private String notificationId;

	private String apiKey;

	private String title;

	private String message;

	private String uri;

	public NotificationIQ() {
		super(ELEMENT, NAMESPACE);
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
			IQChildElementXmlStringBuilder xml) {
		// Closes the opening tag before the children; optElement skips null values, so an IQ with
		// no fields serializes with no children.
		xml.rightAngleBracket();
		xml.optElement("id", notificationId);
		xml.optElement("apiKey", apiKey);
		xml.optElement("title", title);
		xml.optElement("message", message);
		xml.optElement("uri", uri);
		return xml;
	}

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
