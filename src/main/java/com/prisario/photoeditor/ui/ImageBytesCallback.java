/*
 * Receives an image as encoded bytes; the editor passes JPEG data from onActivityResult.
 */
package com.prisario.photoeditor.ui;

public interface ImageBytesCallback {

    void onImageBytes(byte[] bytes);
}
