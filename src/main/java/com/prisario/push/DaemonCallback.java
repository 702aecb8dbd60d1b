/*
 * An interface with no methods; DaemonConfig holds one as its listener field.
 */
package com.prisario.push;

public interface DaemonCallback {
}
