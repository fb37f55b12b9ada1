package com.lorvatia.net.tupperware.push.xmpp;

/**
 * A class for generating Log tags, so Log tags can be easily formatted and
 * controlled.
 * 
 */
public class FDLogUtil {

	public static String makeLogTag(Class cls) {
		// For example, FDServiceManager gets the tag "Androidpn_FDServiceManager".
		return "Androidpn_" + cls.getSimpleName();
	}

}
