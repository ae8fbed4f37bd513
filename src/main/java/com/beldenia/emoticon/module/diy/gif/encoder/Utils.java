/*
 * Static helpers for fixed-width hex formatting and reading a whole stream into a byte array.
 */
package com.beldenia.emoticon.module.diy.gif.encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * Pads with leading zeros or keeps only the last digits characters, upper case: toHex(255, 4)
     * gives 00FF, toHex(0x12345, 4) gives 2345, and toHex(-1, 2) gives FF.
     */
    public static String toHex(int value, int digits) {
        String hexString = Integer.toHexString(value).toUpperCase();
        if (hexString.length() < digits) {
            while (hexString.length() < digits) {
                hexString = "0" + hexString;
            }
        } else if (hexString.length() > digits) {
            hexString = hexString.substring(hexString.length() - digits);
        }
        return hexString;
    }

    public static byte[] streamToBytes(InputStream in)
            throws IOException, OutOfMemoryError {

        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        while (true) {
            int rc = in.read(buffer);

            if (rc == -1) {
                break;
            }

            out.write(buffer, 0, rc);
        }

        // The stream is closed here even though the caller opened it; a close failure is printed
        // and the bytes are still returned.
        try {
            in.close();
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }

        return out.toByteArray();
    }
}
