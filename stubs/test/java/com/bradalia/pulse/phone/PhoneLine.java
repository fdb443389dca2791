/*
 * Test stand-in for the phone's call line: a TelecomManager shadow holding one incoming call, which
 * TelecomManager.endCall() hangs up (Robolectric's own shadow answers endCall with false and keeps
 * no call). As the framework does, it refuses an app that does not hold ANSWER_PHONE_CALLS.
 * Use with @Config(shadows = PhoneLine.class).
 */
package com.bradalia.pulse.phone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

@Implements(TelecomManager.class)
public class PhoneLine extends ShadowTelecomManager {

    private boolean callRinging;

    /** An incoming call starts ringing. */
    public void ring() {
        callRinging = true;
    }

    public boolean callRinging() {
        return callRinging;
    }

    @Implementation
    @Override
    public boolean endCall() {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("ANSWER_PHONE_CALLS not granted");
        }
        boolean ended = callRinging;
        callRinging = false;
        return ended;
    }
}
