/*
 * An empty package-private final class with no members or behaviour.
 */
package com.prisario.photoeditor.view.photoview;

final class PhotoViewStub {
}
