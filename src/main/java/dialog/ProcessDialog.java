/*
 * A bare Fragment exposing one private flag, processing, which callers read through isProcessing
 * to decide how back behaves.
 */
package dialog;

import androidx.fragment.app.Fragment;

/**
 * A long task's progress over an editor (in its fragment_container): back does not close it while
 * the task runs. The editors of this app save in the background and put none up.
 */
public class ProcessDialog extends Fragment {
    private boolean processing;

    public boolean isProcessing() {
        return processing;
    }
}
