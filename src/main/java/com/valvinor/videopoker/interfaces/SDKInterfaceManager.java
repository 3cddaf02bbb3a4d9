/*
 * Holds one static SDKInterface. The first registration sticks until destroy clears it. getSetup
 * turns true on any registration call, even one that was ignored, and stays true after destroy.
 */
package com.valvinor.videopoker.interfaces;

/**
 * SDK接口管理类
 */
public class SDKInterfaceManager {
	private static SDKInterface sdkInterfaceImpl = null;

	private static Boolean isSetup = false;

	public static void setInterfaceImpl(SDKInterface sdkImpl) {
		if (sdkInterfaceImpl == null) {
			sdkInterfaceImpl = sdkImpl;
		}

		isSetup = true;
	}

	public static SDKInterface getInterfaceImpl() {
		return sdkInterfaceImpl;
	}

	public static void destroy() {
		sdkInterfaceImpl = null;
	}

	public static Boolean getSetup() {
		return isSetup;
	}
}
