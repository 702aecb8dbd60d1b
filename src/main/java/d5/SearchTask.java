/*
 * Runs searches on the shared pool one at a time, using two flags guarded by the object's lock.
 * execute starts a search when idle, or else marks one pending; finish clears running and starts
 * the pending one. Many execute calls during one run fold into a single rerun. Until finish is
 * called, every execute only marks a search pending.
 */
package d5;

import com.prisario.gallery.actions.executor.ThreadPools;

/**
 * Runs a search on the pool, one at a time (written for SearchActivity: the class was not in the
 * tree): a search asked for while one runs is run once more when that one finishes.
 */
public class SearchTask implements Runnable {
    private final SearchTaskListener listener;
    private boolean running;
    private boolean pending;

    public interface SearchTaskListener {
        /**
         * Searches on a pool thread; the listener calls finish() once it has shown the results.
         */
        void search();
    }

    public SearchTask(SearchTaskListener listener) {
        this.listener = listener;
    }

    public synchronized void execute() {
        if (running) {
            pending = true;
            return;
        }
        running = true;
        ThreadPools.getPoolExecutor().execute(this);
    }

    public synchronized void finish() {
        running = false;
        if (pending) {
            pending = false;
            execute();
        }
    }

    @Override
    public void run() {
        // Runs outside the lock, so execute and finish can be called while a search is in
        // progress.
        listener.search();
    }
}
