/*
 * Stand-in for Google Play's in-app billing service, version 3: the AIDL interface in Java form, with the calls
 * that IabHelper makes. Google Play is not reached. Stub.asInterface gives the service behind a binder, as AIDL
 * does; for the null binder that the host hands over, it gives a store that answers unpaid: billing is
 * supported, a buy answers "user canceled" (1) with no purchase, and consuming a purchase that it never sold
 * answers "item not owned" (8).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return new UnpaidStore();
			}
			return (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class UnpaidStore extends Stub {
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return 0;
			}

			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
					String developerPayload) {
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", 1);
				return answer;
			}

			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				return 8;
			}
		}
	}
}
