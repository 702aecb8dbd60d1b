/*
 * Accepts only directories when album folders are listed.
 */
package com.prisario.gallery.actions;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        return file.isDirectory();
    }
}
