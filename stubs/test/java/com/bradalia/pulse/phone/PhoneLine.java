/*
 * Test stand-in for the phone's call line: a TelecomManager shadow holding one incoming call, which
 * TelecomManager.endCall() hangs up (Robolectric's own shadow answers endCall with false and keeps
 * no call). Use with @Config(shadows = PhoneLine.class).
 */
package com.bradalia.pulse.phone;

import android.telecom.TelecomManager;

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
        boolean ended = callRinging;
        callRinging = false;
        return ended;
    }
}
