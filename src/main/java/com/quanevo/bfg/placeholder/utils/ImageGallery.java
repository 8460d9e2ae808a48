/*
 * Saves image bytes to a file, then asks the media scanner to index that file for the gallery.
 */
package com.quanevo.bfg.placeholder.utils;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.quanevo.bfg.placeholder.App;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageGallery {
    /**
     * Stores the first nImageDataSize bytes at filePath and has the media scanner add the file to
     * the gallery.
     */
    public static void setImageToGallery(String filePath, byte[] pImageData, int nImageDataSize) {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // Needs 0 <= nImageDataSize <= pImageData.length, or write throws
            // IndexOutOfBoundsException, which is not caught here.
            out.write(pImageData, 0, nImageDataSize);
        } catch (IOException e) {
            Log.e("App", "Image not saved: " + filePath, e);
            return;
        }
        // Runs only after try-with-resources has closed the stream, so the whole image is on disk
        // when it is scanned.
        MediaScannerConnection.scanFile(App.getApp(), new String[] { filePath }, null, null);
    }
}
