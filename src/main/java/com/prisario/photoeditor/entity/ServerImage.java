/*
 * Immutable record of the folder a store picture was unzipped into.
 */
package com.prisario.photoeditor.entity;

/**
 * A picture of the resource store, downloaded and unzipped into a folder of the device.
 */
public class ServerImage {
    private final String unzipPath;

    public ServerImage(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }
}
