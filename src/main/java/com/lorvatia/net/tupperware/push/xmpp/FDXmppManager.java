/*
 * Keeps one XMPP connection to the push server and turns incoming notification IQs into calls to
 * FDNotificationService.showNotification. connect() and disconnect() only queue tasks on a
 * single-thread executor, so doConnect and the teardown run one at a time, in call order, on that
 * thread. doConnect builds a plain TCP connection from the host and port in "client_preferences".
 * The first time, it registers an account in-band and saves the random name and password, then
 * logs in. A failure, or a session later closed on error, starts one daemon FDReconnectionThread;
 * a successful login or disconnect() interrupts it.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler.Mode;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 管理到推送服务器的 XMPP 连接: 连接, 注册(一次), 登录, 接收通知, 断线重连.
 */
public class FDXmppManager {

	private static final String LOGTAG = FDLogUtil.makeLogTag(FDXmppManager.class);

	private static final String XMPP_RESOURCE_NAME = "AndroidpnClient";

	private final FDNotificationService notificationService;

	private final SharedPreferences sharedPrefs;

	private final Handler handler = new Handler(Looper.getMainLooper());

	// 所有连接步骤在同一个单线程里顺序执行
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Read and replaced only inside executor tasks, so no lock guards it.
	 */
	private XMPPTCPConnection connection;

	private FDReconnectionThread reconnection;

	/**
	 * Attached only after a successful login, so this fires only for a session that was up; a
	 * failed connect goes through the catch in doConnect instead.
	 */
	private final ConnectionListener connectionListener = new AbstractConnectionListener() {
		@Override
		public void connectionClosedOnError(Exception e) {
			Log.d(LOGTAG, "connectionClosedOnError()", e);
			startReconnectionThread();
		}

		@Override
		public void reconnectionFailed(Exception e) {
			Log.d(LOGTAG, "reconnectionFailed()");
		}
	};

	public FDXmppManager(FDNotificationService notificationService) {
		this.notificationService = notificationService;
		this.sharedPrefs = notificationService.getSharedPreferences(
				"client_preferences", Context.MODE_PRIVATE);
		// Registered once per manager, before any connection exists, so Smack parses notification
		// stanzas in this namespace into NotificationIQ instead of a generic IQ.
		ProviderManager.addIQProvider(NotificationIQ.ELEMENT,
				NotificationIQ.NAMESPACE, new NotificationIQProvider());
	}

	/**
	 * Connects, registers once and logs in, on the single worker; a no-op once logged in.
	 */
	public void connect() {
		try {
			executor.execute(new Runnable() {
				public void run() {
					doConnect();
				}
			});
		} catch (RejectedExecutionException e) {
			// Once disconnect() has shut the executor down, connect() logs and returns instead of
			// throwing.
			Log.d(LOGTAG, "connect() after disconnect()");
		}
	}

	public void disconnect() {
		// Stopped first; startReconnectionThread refuses once the executor is shut down, so no new
		// reconnection thread appears afterwards.
		stopReconnectionThread();
		try {
			executor.execute(new Runnable() {
				public void run() {
					if (connection != null) {
						connection.removeConnectionListener(connectionListener);
						connection.disconnect();
						connection = null;
					}
				}
			});
		} catch (RejectedExecutionException e) {
			// already disconnected
		}
		// shutdown() still runs the teardown queued above and any connect queued before it, then
		// rejects new tasks, so this manager cannot be reused.
		executor.shutdown();
	}

	public Handler getHandler() {
		return handler;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	private void doConnect() {
		// Already logged in: a repeated connect() does nothing.
		if (connection != null && connection.isAuthenticated()) {
			return;
		}
		// A failed or half-open earlier connection is unhooked first, so its listener cannot start
		// a reconnection.
		if (connection != null) {
			connection.removeConnectionListener(connectionListener);
			connection.disconnect();
		}
		// The host defaults to FDXmppPush.getServerIP and also serves as the XMPP service name;
		// the port defaults to 8014.
		String host = sharedPrefs.getString("XMPP_HOST",
				FDXmppPush.getServerIP(notificationService));
		int port = sharedPrefs.getInt("XMPP_PORT", 8014);
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration
				.builder().setHost(host).setPort(port).setServiceName(host)
				.setSecurityMode(SecurityMode.disabled).build();
		connection = new XMPPTCPConnection(config);
		// 登录前注册通知处理, 绑定后马上到达的通知也不会丢
		connection.registerIQRequestHandler(new AbstractIqRequestHandler(
				NotificationIQ.ELEMENT, NotificationIQ.NAMESPACE, IQ.Type.set,
				Mode.async) {
			@Override
			public IQ handleIQRequest(IQ iq) {
				if (iq instanceof NotificationIQ) {
					NotificationIQ notification = (NotificationIQ) iq;
					notificationService.showNotification(notification.getNotificationId(),
							notification.getApiKey(), notification.getTitle(),
							notification.getMessage(), notification.getUri());
				}
				// Every request gets a result reply, whether or not it was parsed as a
				// NotificationIQ.
				return IQ.createResultIQ(iq);
			}
		});
		try {
			Log.i(LOGTAG, "Connecting to " + host + ":" + port);
			connection.connect();
			String username = sharedPrefs.getString("XMPP_USERNAME", "");
			String password = sharedPrefs.getString("XMPP_PASSWORD", "");
			// An empty username means no stored account. Two fresh ids become the name and
			// password, the account is created and saved with commit() before login, and later
			// runs reuse it.
			if (username.length() == 0) {
				// 带内注册, 只做一次
				username = newRandomId();
				password = newRandomId();
				AccountManager accountManager = AccountManager.getInstance(connection);
				// Needed because the connection uses SecurityMode.disabled; otherwise
				// AccountManager refuses createAccount.
				accountManager.sensitiveOperationOverInsecureConnection(true);
				accountManager.createAccount(username, password);
				sharedPrefs.edit().putString("XMPP_USERNAME", username)
						.putString("XMPP_PASSWORD", password).commit();
				Log.i(LOGTAG, "Account registered: " + username);
			}
			// A SASL rejection clears the saved account, so the next doConnect registers a new
			// one; rethrowing still reaches the outer catch and starts reconnection.
			try {
				connection.login(username, password, XMPP_RESOURCE_NAME);
			} catch (SASLErrorException e) {
				// 服务器不认识这个账号: 下次重新注册
				sharedPrefs.edit().remove("XMPP_USERNAME").remove("XMPP_PASSWORD").commit();
				throw e;
			}
			connection.addConnectionListener(connectionListener);
			Log.i(LOGTAG, "Logged in as " + connection.getUser());
			stopReconnectionThread();
		} catch (Exception e) {
			Log.e(LOGTAG, "XMPP connection failed", e);
			// The field keeps this closed connection; the next doConnect fails the authenticated
			// check, unhooks it and builds a new one.
			connection.disconnect();
			startReconnectionThread();
		}
	}

	/**
	 * The first 12 of the 32 hex digits of a random UUID, all from its random bits (48 bits).
	 */
	private static String newRandomId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/**
	 * Synchronized because it may run on the executor thread and on Smack's listener thread. It
	 * starts no second thread while one is alive.
	 */
	private synchronized void startReconnectionThread() {
		if (executor.isShutdown()) {
			return;
		}
		if (reconnection == null || !reconnection.isAlive()) {
			reconnection = new FDReconnectionThread(this);
			reconnection.setName("Xmpp Reconnection Thread");
			reconnection.setDaemon(true);
			reconnection.start();
		}
	}

	private synchronized void stopReconnectionThread() {
		if (reconnection != null && reconnection.isAlive()) {
			reconnection.interrupt();
		}
		// Cleared even if the thread had already ended, so the next start always creates a fresh
		// one.
		reconnection = null;
	}

}
