/*
 * Lists storage roots for the app: first the primary external storage, then the root of each other
 * mounted volume. Each root is derived from the app-specific folder that Android reports for that
 * volume.
 */
package com.quanevo.bfg.placeholder;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    public static class StorageInfo {
        public final String path;

        StorageInfo(String path) {
            this.path = path;
        }
    }

    /**
     * The storage volumes the app can see, the primary external storage first. Every other volume
     * is found from the app's folder on it, [root]/Android/data/[package]/files.
     */
    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<>();
        String primary = Environment.getExternalStorageDirectory().getPath();
        list.add(new StorageInfo(primary));
        // Folders that lie under the primary storage are skipped, because the primary storage is
        // already first in the list.
        for (File dir : App.getApp().getExternalFilesDirs(null)) {
            // A volume that is not mounted is given as null.
            if (dir == null || dir.getPath().startsWith(primary + "/"))
                continue;
            // For /storage/sd1/Android/data/pkg/files, rootEnd is 12 and the root /storage/sd1 is
            // kept. A path without the marker adds nothing.
            int rootEnd = dir.getPath().indexOf("/Android/data/");
            if (rootEnd > 0)
                list.add(new StorageInfo(dir.getPath().substring(0, rootEnd)));
        }
        return list;
    }
}
