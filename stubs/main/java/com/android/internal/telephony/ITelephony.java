/*
 * Stand-in for the hidden framework interface com.android.internal.telephony.ITelephony, declared
 * only so that AppApplication compiles: the public SDK does not export it, and the API 35 form in
 * the Robolectric jar has no endCall(). On a phone (and under Robolectric) the platform's own class
 * is loaded first, so this one never runs; AppApplication reaches it only below Android 9.
 */
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    abstract class Stub extends Binder implements ITelephony {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITelephony ? (ITelephony) local : null;
        }
    }
}
