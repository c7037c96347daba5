/*
 * Wraps the input bytes as the only entry of an in-memory ZIP archive and returns the archive
 * bytes, or null for null or empty input or when writing fails.
 */
package com.amap.api.col.jmsl;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compresses data into a ZIP archive holding a single entry named "log".
 */
public class p8 extends o8 {
    @Override
    protected byte[] b(byte[] data) {
        int value = w5.d;
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] buffer = null;
        ByteArrayOutputStream bos = null;
        ZipOutputStream zipos = null;
        try {
            bos = new ByteArrayOutputStream();
            zipos = new ZipOutputStream(bos);
            ZipEntry entry = new ZipEntry("log");
            zipos.putNextEntry(entry);
            zipos.write(data);
            zipos.closeEntry();
            // finish() writes the archive's central directory; without it the bytes read next
            // would not form a complete archive.
            zipos.finish();
            buffer = bos.toByteArray();
        } catch (Throwable e) {
            t6.a(e, "", "");
        }
        finally {
            // Both streams are closed separately, so a failure closing one does not skip the
            // other.
            if (zipos != null) {
                try {
                    zipos.close();
                } catch (Throwable e) {
                    t6.a(e, "", "");
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable e) {
                    t6.a(e, "", "");
                }
            }
        }
        // Still null if any step threw before toByteArray ran.
        return buffer;
    }
}
