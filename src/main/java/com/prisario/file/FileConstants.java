/*
 * An empty final class that declares no members and holds no values.
 */
package com.prisario.file;

public final class FileConstants {
}
