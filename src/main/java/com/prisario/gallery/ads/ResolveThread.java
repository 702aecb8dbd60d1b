/*
 * Runs the owner's pendingTasks from the front, one at a time, while resolving stays true. It then
 * clears the flag and asks the owner to notify its listener.
 */
package com.prisario.gallery.ads;

final class ResolveThread extends Thread {
    ResolveThread(LocationResolver resolver) {
        super();
        owner = resolver;
    }

    public final void run() {
        // Clearing resolving from outside stops the loop before the next task and leaves the rest
        // queued.
        while (owner.resolving && !owner.pendingTasks.isEmpty())
            ((ResolveTask) owner.pendingTasks.remove(0)).run();
        owner.setResolving(false);
        owner.notifyListener();
    }

    final LocationResolver owner;


}
