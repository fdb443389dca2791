/*
 * Checks that VersionPacket reads a reply list of ints into its fields, turning the negative
 * status -64 into 0xC0, and throws when the list is too short.
 */
package com.bradalia.pulse.model.packet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class VersionPacketTest {

    @Test
    public void versionReplyKeepsStatusUnsigned() {
        VersionPacket packet = new VersionPacket(new ArrayList<Integer>(Arrays.asList(0x92, -64, 2, 7, 175)));
        assertEquals(0x92, packet.id);
        // -64 as an unsigned byte is 0xC0, 192.
        assertEquals(0xC0, packet.status);
        assertEquals(2, packet.main_version);
        assertEquals(7, packet.sub_version);
        assertEquals(175, packet.band_type);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void shortReplyIsRefused() {
        new VersionPacket(new ArrayList<Integer>(Arrays.asList(0x92, 0, 1)));
    }
}
