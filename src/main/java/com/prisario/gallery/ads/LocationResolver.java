/*
 * Fills in place names for images whose address is unknown, by reverse-geocoding their coordinates
 * on a background thread. startResolving rebuilds pendingTasks from
 * DBManager.queryUnknownAddressImages, wrapping each image in a ResolveTask. It starts a
 * ResolveThread only when there is work and some network reports CONNECTED. The thread drains
 * pendingTasks while the resolving flag holds, then clears the flag and calls notifyListener.
 * notifyListener posts a ResolveFinisher to the Handler, which was created with this object and so
 * uses the constructing thread's looper.
 */
package com.prisario.gallery.ads;

import android.content.Context;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.prisario.gallery.db.DBManager;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class LocationResolver {
    ResolveListener listener;
    Geocoder geocoder;
    Vector pendingTasks = new Vector<>();
    boolean resolving = false;
    private ConnectivityManager connectivityManager;
    List resolvedEntities = new ArrayList<>();
    private Handler handler = new Handler();
    private ResolveThread resolveThread;

    public LocationResolver(Context context) {
        geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
        connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
    }

    synchronized void setResolving(boolean resolving) {
        this.resolving = resolving;
    }

    private synchronized boolean isResolving() {
        return resolving;
    }

    private boolean hasNetworkConnection() {
        if (connectivityManager == null)
            return false;
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        // Any single network in the CONNECTED state is enough. A missing service, a null array or
        // an empty array gives false.
        if (networkInfos != null && networkInfos.length > 0)
            for (int i = 0; i < networkInfos.length; ++i) {
                NetworkInfo.State connectionState = networkInfos[i]
                        .getState();
                if (connectionState == NetworkInfo.State.CONNECTED)
                    return true;
            }
        return false;
    }

    public final void startResolving() {
        // Clearing the flag makes a running ResolveThread stop after its current task, so the join
        // below waits for at most that one geocoder call.
        if (isResolving())
            setResolving(false);
        if (resolveThread != null) {
            try {
                resolveThread.join();
            } catch (InterruptedException e) {
                // On interrupt, the interrupt status is restored and the method returns without
                // queueing or starting anything, leaving resolveThread set.
                Thread.currentThread().interrupt();
                return;
            }
            resolveThread = null;
        }
        if (pendingTasks != null) {
            // Tasks the stopped thread left behind are dropped, so each run starts from the
            // database's current list rather than from leftovers.
            pendingTasks.clear();
            Vector v = pendingTasks;
            // The tasks are gathered first and added with one Vector.addAll, a single synchronized
            // call.
            List tasks = new ArrayList();
            for (ImageEntity entity : (List<ImageEntity>) DBManager.getInstance().queryUnknownAddressImages()) {
                ResolveTask task = new ResolveTask(this);
                task.entity = entity;
                tasks.add(task);
            }
            v.addAll(tasks);
        }

        if (pendingTasks.isEmpty()) return;
        // Without a network no thread starts. The queued tasks wait for the next call, which
        // clears and rebuilds them.
        if (!hasNetworkConnection()) return;
        setResolving(true);
        resolveThread = new ResolveThread(this);
        resolveThread.start();
    }

    public final void setListener(ResolveListener resolveListener) {
        listener = resolveListener;
    }

    public final void notifyListener() {
        if (listener == null)
            return;
        // The callback is posted rather than called, so ResolveFinisher runs on the Handler's
        // looper thread instead of on ResolveThread.
        handler.post(new ResolveFinisher(this));
    }

}
