package com.sylalor.colordict.language;

import com.sylalor.colordict.data.DictDataDownloader;

/**
 * Fetches the body of a URL, or null when the fetch fails.
 */
public final class HttpFetcher {
    /**
     * Goes through the dictionary downloader, so both fetch the same way.
     */
    public static String fetch(String url) {
        return DictDataDownloader.download(url);
    }
}
