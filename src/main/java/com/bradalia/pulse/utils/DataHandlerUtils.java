/*
 * Turns band byte frames into a spaced hex string for reading, or into a list of unsigned values.
 * A null array gives an empty result, not an exception.
 */
package com.bradalia.pulse.utils;

import java.util.ArrayList;

/**
 * Helpers for the band's byte frames.
 */
public class DataHandlerUtils {

    /** "AB 00 05 ..." */
    public static String bytesToHexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // The & 0xFF mask stops sign extension, so the byte 0xAB prints as "AB". The space
                // goes before every byte except the first.
                sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /** The bytes as unsigned values 0..255. */
    public static ArrayList<Integer> bytesToArrayList(byte[] bytes) {
        ArrayList<Integer> list = new ArrayList<>();
        if (bytes != null) {
            for (byte b : bytes) {
                list.add(b & 0xFF);
            }
        }
        return list;
    }
}
