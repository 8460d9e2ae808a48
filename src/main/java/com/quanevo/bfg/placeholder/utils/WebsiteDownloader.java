/*
 * Mirrors a web page, and the same-host files it references, into a local folder laid out by host
 * and path. download stores the page, parses the stored copy for src and href values, resolves
 * each against the page and stores those on the same host. localFile fixes every file's place, so
 * store and remoteUrlToLocalUri agree on where a copy lives.
 */
package com.quanevo.bfg.placeholder.utils;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebsiteDownloader {
    /** A src or href attribute; its value ends before a query or a fragment. */
    private static final Pattern REFERENCE = Pattern.compile("(?:src|href)\\s*=\\s*[\"']([^\"'#?]+)");

    /** The copy of uri is kept at localWwwDir/host[:port]/path, whatever its scheme. */
    private static File localFile(URI uri, String localWwwDir) {
        return new File(localWwwDir, uri.getAuthority() + uri.getPath());
    }

    /** The file URI of the stored copy of link, or null when there is none. */
    public static String remoteUrlToLocalUri(String link, String localWwwDir) {
        File file = localFile(URI.create(link), localWwwDir);
        return file.isFile() ? Uri.fromFile(file).toString() : null;
    }

    /**
     * Stores the page at link and the files that it references on the same host. A file that
     * fails is left out; false when the page itself is not stored.
     */
    public static boolean download(String link, String localWwwDir) {
        URI page;
        String html;
        try {
            page = URI.create(link);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(store(page, localWwwDir))) {
                copy(in, bytes);
            }
            html = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            Log.e("App", "Page not stored: " + link, e);
            return false;
        }
        // For src="img/a.png?v=2" the group is img/a.png. href="#top" has no character before the
        // #, so it is not matched.
        Matcher reference = REFERENCE.matcher(html);
        while (reference.find()) {
            try {
                URI file = page.resolve(reference.group(1).trim());
                // Files on other hosts, such as outside links, are not stored. A failure on one
                // file is logged and the loop goes on.
                if (page.getAuthority().equals(file.getAuthority()))
                    store(file, localWwwDir);
            } catch (IOException | IllegalArgumentException e) {
                Log.w("App", "File not stored: " + reference.group(1), e);
            }
        }
        return true;
    }

    private static File store(URI uri, String localWwwDir) throws IOException {
        File file = localFile(uri, localWwwDir);
        file.getParentFile().mkdirs();
        // The input opens first, so a request that fails to open leaves any existing copy
        // untouched instead of truncating it.
        try (InputStream in = uri.toURL().openStream(); FileOutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
        return file;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }
}
