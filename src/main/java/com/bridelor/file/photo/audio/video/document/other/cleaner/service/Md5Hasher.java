package com.bridelor.file.photo.audio.video.document.other.cleaner.service;

import android.content.Context;

import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {

    /**
     * Returns the hex MD5 of the file, or null if the file cannot be opened or read, or MD5 is
     * unavailable.
     */
    public String computeMd5(String path, Context context) {
        MessageDigest messageDigest = null;
        String result = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            try {
                InputStream inputStream = new FileInputStream(new File(path));
                try {

                    byte[] buffer = new byte[8192];
                    int readBytesCount;

                    // Checks the cancel flag per 8 KB chunk; cancelling yields a digest of only the
                    // bytes read so far, an IOException yields null.
                    while ((readBytesCount = inputStream.read(buffer)) > 0 && !PreferenceUtils.isScanStopped(context)) {
                        messageDigest.update(buffer, 0, readBytesCount);
                    }
                } catch (IOException ignored) {
                    return result;
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {

                    }
                }
            } catch (FileNotFoundException fileNotFoundException) {
                return result;
            }

            // Pads to 32 hex digits because BigInteger drops leading zeros, e.g. a digest starting
            // 0x0a prints as "a…" without this.
            result = String.format("%32s", new BigInteger(1, messageDigest.digest()).toString(16)).replace(' ', '0');

        } catch (NoSuchAlgorithmException e) {

        }

        return result;
    }
}
