/*
 * Runs on the resolver's Handler thread to tell its ResolveListener that resolving has finished,
 * then empties the resolver's resolvedEntities list.
 */
package com.prisario.gallery.ads;

import java.util.ArrayList;

final class ResolveFinisher implements Runnable {
    ResolveFinisher(LocationResolver resolver) {
        owner = resolver;
    }

    public final void run() {
        ResolveListener listener = owner.listener;
        new ArrayList(owner.resolvedEntities);
        listener.onResolved();
        owner.resolvedEntities.clear();
    }

    final LocationResolver owner;


}
