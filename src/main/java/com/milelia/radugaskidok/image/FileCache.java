package com.milelia.radugaskidok.image;

import android.content.Context;

import java.io.File;

/**
 * The folder where ImageLoader looks for a cached copy of an image before it loads it over HTTP.
 */
public class FileCache {
    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /**
     * The cache file of the url, named by the url's hash. It may not exist yet.
     */
    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
