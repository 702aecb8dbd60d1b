/*
 * Holds one process-wide count behind an eagerly built instance. Callers read it with getCount and
 * replace it with setCount, which stores any value as given; the count starts at zero.
 */
package u6;

/**
 * The wrong entries made on the lock views in a row (written for its callers: the class was not in
 * the tree): one count for all of them, so that failures add up across screens.
 */
public final class LockErrorCounter {
    private static final LockErrorCounter INSTANCE = new LockErrorCounter();
    private int count;

    public static LockErrorCounter getInstance() {
        return INSTANCE;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
