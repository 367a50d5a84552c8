/*
 * Gzips a string to bytes and back, using the platform default charset in both directions. Each
 * public method returns null instead of throwing when anything fails, including null input or data
 * that is not valid gzip.
 */
package com.vellelor.app.cookbook.utlis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Android中gzip 压缩解压
 * 
 * 
 */
public class CompressEncrypt {
    /**
     * gzip compress
     * 
     * @return byte[]
     */
    public static byte[] compress(String str) {
        byte[] output = null;
        try {
            output = compress(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    private static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzout = new GZIPOutputStream(out);
        gzout.write(data);
        // Closing the gzip stream finishes compression and writes the trailer; reading the buffer
        // before this would return incomplete data.
        gzout.close();
        return out.toByteArray();
    }

    /**
     * gzip uncompress
     * 
     * @return string
     */
    public static String uncompress(byte[] b) {
        String retStr = null;
        try {
            byte[] cd = unzip(b);
            retStr = new String(cd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return retStr;
    }

    private static byte[] unzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gzin = new GZIPInputStream(in);

        byte[] buffer = new byte[1024];

        // Reads up to 1024 bytes at a time until read returns -1 at the end of the decompressed
        // stream.
        for (;;) {
            int len = gzin.read(buffer);
            if (len < 0)
                break;
            out.write(buffer, 0, len);
        }
        gzin.close();
        in.close();
        byte[] cd = out.toByteArray();
        out.close();
        return cd;
    }

}
