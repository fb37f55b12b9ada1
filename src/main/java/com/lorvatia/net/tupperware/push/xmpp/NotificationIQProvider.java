/*
 * Parses the body of a notification IQ into a NotificationIQ, copying the text of the id, apiKey,
 * title, message and uri children and ignoring any other child.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * 解析推送通知 IQ 的子元素 id, apiKey, title, message, uri.
 */
public class NotificationIQProvider extends IQProvider<NotificationIQ> {

	@Override
	public NotificationIQ parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException {
		NotificationIQ notification = new NotificationIQ();
		// Loops until the end tag at initialDepth, which closes the notification element itself.
		// nextText consumes each child through its own end tag, so those end tags never reach the
		// break check. A child that contains elements makes nextText throw XmlPullParserException.
		while (true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String text = parser.nextText();
				if ("id".equals(name)) {
					notification.setNotificationId(text);
				} else if ("apiKey".equals(name)) {
					notification.setApiKey(text);
				} else if ("title".equals(name)) {
					notification.setTitle(text);
				} else if ("message".equals(name)) {
					notification.setMessage(text);
				} else if ("uri".equals(name)) {
					notification.setUri(text);
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& parser.getDepth() == initialDepth) {
				break;
			}
		}
		return notification;
	}

}
