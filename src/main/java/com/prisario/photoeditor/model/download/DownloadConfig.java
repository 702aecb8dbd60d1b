/*
 * Builds the store's base URL once, when the class first loads, from a string resource plus
 * "more/"; MyApplication.appContext must already be set by then.
 */
package com.prisario.photoeditor.model.download;

import com.prisario.gallery.base.MyApplication;

import image.photoedit.photogallery.R;

/**
 * Where the resource store's data lives: the folder "more/" of the resource server that the
 * setting R.string.resource_server names (download.json and the groups' files).
 */
public final class DownloadConfig {
    public static String baseUrl = MyApplication.appContext.getString(R.string.resource_server) + "more/";

    private DownloadConfig() {
    }
}
