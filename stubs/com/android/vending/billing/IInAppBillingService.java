package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Play store's in-app billing service interface, not the store: the members the
 * project's BillingService calls. No store binds here, so the client finds no service and every
 * purchase fails; a test may bind a StoreStandIn of its own.
 */
public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** A service in this process; the binder handed to onServiceConnected. */
    abstract class Stub extends Binder implements IInAppBillingService {
        /** The service behind a binder, or null when the binder is not one. */
        public static IInAppBillingService asInterface(IBinder binder) {
            // Any binder that does not itself implement the interface gives null here. An
            // AIDL-generated Stub instead wraps a remote binder in a proxy.
            if (binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
