/*
 * A background thread that calls the manager's connect() again and again, with a pause before each
 * try. The pause grows as the try count rises. If the thread is interrupted during a pause, it
 * posts reconnectionFailed to the manager's handler so the listener runs there.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import android.util.Log;

/**
 * This thread keeps trying to reconnect to the server, waiting longer
 * between attempts as the number of attempts grows.
 * 
 */
public class FDReconnectionThread extends Thread {

	private static final String LOGTAG = FDLogUtil
			.makeLogTag(FDReconnectionThread.class);

	private final FDXmppManager xmppManager;

	/**
	 * Counts the attempts made so far; waiting() turns it into the pause length.
	 */
	private int waiting;

	FDReconnectionThread(FDXmppManager xmppManager) {
		this.xmppManager = xmppManager;
		this.waiting = 0;
	}

	@Override
	public void run() {
		try {
			// The loop does not stop when a connect succeeds; it ends only through interruption.
			while (!isInterrupted()) {
				Log.d(LOGTAG, "Trying to reconnect in " + waiting()
						+ " seconds");
				Thread.sleep(waiting() * 1000L);
				xmppManager.connect();
				waiting++;
			}
		} catch (final InterruptedException e) {
			xmppManager.getHandler().post(new Runnable() {
				public void run() {
					xmppManager.getConnectionListener().reconnectionFailed(e);
				}
			});
		}
	}

	/**
	 * Pause in seconds, by attempt count: 0–7 give 10, 8–13 give 60, 14–20 give 300, and 21 and
	 * above give 600. For example, the ninth try (waiting = 8) waits 60 seconds.
	 */
	private int waiting() {
		if (waiting > 20) {
			return 10 * 60;
		} else if (waiting > 13) {
			return 5 * 60;
		} else if (waiting > 7) {
			return 60;
		} else {
			return 10;
		}
	}

}
