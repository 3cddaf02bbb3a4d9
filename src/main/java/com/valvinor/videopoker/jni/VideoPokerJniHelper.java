/*
 * Declares two static native methods, implemented in native code, that receive a success flag or
 * purchase strings.
 */
package com.valvinor.videopoker.jni;

public class VideoPokerJniHelper{
	
	public static native void googleIabSetupSuccessCallback(boolean isSuccess);
	public static native void googlePaySuccessCallback(final String purchaseData,final String signatureData);
}
