/*
 * Runs WebsiteDownloader.download off the UI thread. On success it sets the IsMoreGamesCacheReady
 * flag in GameActivity's shared preferences.
 */
package com.quanevo.bfg.placeholder.utils;

import android.os.AsyncTask;

import com.quanevo.bfg.placeholder.GameActivity;

/**
 * Stores the site of a link under localWwwDir in the background. Once it is stored, MoreGames may
 * show the local copy.
 */
public class WebDownloadTask extends AsyncTask<String, Void, Boolean> {
    private final String m_localWwwDir;

    public WebDownloadTask(String localWwwDir) {
        m_localWwwDir = localWwwDir;
    }

    @Override
    protected Boolean doInBackground(String... links) {
        // Only the first link is used.
        return WebsiteDownloader.download(links[0], m_localWwwDir);
    }

    @Override
    protected void onPostExecute(Boolean isStored) {
        // Runs on the UI thread and needs GameActivity's static preferences to be set. A failed
        // download leaves the flag as it was.
        if (isStored)
            GameActivity.m_SharedPreferences.edit().putBoolean("IsMoreGamesCacheReady", true).apply();
    }
}
