/*
 * A no-argument unit of work; implementers put their work in execute.
 */
package com.prisario.gallery.actions;

public interface Task {
    void execute();
}
