/*
 * Reads and writes whole byte arrays as named files in the external cache directory of the
 * activity that DarkMatter holds. Failures are logged and come back as null or false; nothing is
 * thrown. Both file methods resolve the name through cacheFile, so DarkMatter's activity must be
 * set, by preInitialize or initialize, before either is called.
 */
package com.ralvidor.darkmatter;

import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the external cache directory of DarkMatter's activity.
 */
public class AndroidFileUtilities {

    /**
     * Builds the path again on every call, so it always uses whichever activity DarkMatter holds
     * at that moment.
     */
    private static File cacheFile(String name) {
        return new File(DarkMatter.getInstance().getActivity().getExternalCacheDir(), name);
    }

    /**
     * @return the file's bytes, or null when it is absent or unreadable.
     */
    public static byte[] getBytesFromCacheFile(String name) {
        File file = cacheFile(name);
        // A missing path and a directory both return null, and neither is logged.
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The buffer is sized from the length when the file is opened. If the file is then
            // shorter, readFully throws EOFException, which is an IOException, and the method
            // returns null.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            DarkMatter.Log(Log.ERROR, "AndroidFileUtilities", "Could not read " + file, e);
            return null;
        }
    }

    public static boolean writeBytesToCacheFile(String name, byte[] data) {
        File file = cacheFile(name);
        // FileOutputStream truncates an existing file, so the new bytes replace the old content
        // completely. The try-with-resources block closes the stream on both paths.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            DarkMatter.Log(Log.ERROR, "AndroidFileUtilities", "Could not write " + file, e);
            return false;
        }
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
