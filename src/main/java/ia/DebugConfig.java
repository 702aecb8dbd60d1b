/*
 * One public static flag, false at start, that any code can change at run time.
 */
package ia;

/**
 * The switch of the newer views' debug logging (written for its callers: the class was not in
 * the tree): off.
 */
public final class DebugConfig {
    public static boolean enabled = false;

    private DebugConfig() {
    }
}
