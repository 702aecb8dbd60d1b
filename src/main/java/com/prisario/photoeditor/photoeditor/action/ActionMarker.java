/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.prisario.photoeditor.photoeditor.action;

public interface ActionMarker {
}
