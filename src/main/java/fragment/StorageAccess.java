package fragment;

import androidx.fragment.app.Fragment;

/**
 * The base of the panels that the player screen shows in its fragment container (written for its
 * callers: the class was not in the tree; not the SD card access of com.prisario.file.util).
 */
public abstract class StorageAccess extends Fragment {
}
