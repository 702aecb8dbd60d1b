/*
 * Looks up a video's subtitle: loadSubtitle gives the view the entity on the calling thread, then,
 * on a ThreadPools thread, finds a file with findSubtitle, parses it through
 * SubtitleManager.forFile and posts the result to EventBus on the main thread. A file that is
 * found but yields no lines is reported as null, the same as no file.
 */
package subtitle;

import android.text.TextUtils;

import com.lb.library.MainThreadHandler;
import com.prisario.gallery.actions.executor.ThreadPools;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.event.EventBus;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import java.io.File;

import subtitleevent.SubtitleLoadEvent;

/**
 * Finds and reads the subtitle of a video for the player (written for its callers: the class was
 * not in the tree): the file chosen for it, else an .srt file of the same name beside it. The view
 * drops the previous video's lines at once; SubtitleLoadEvent (on the main thread) tells the
 * screen which file was read, null when none.
 */
public final class SubtitleHelper {
    private SubtitleHelper() {
    }

    public static void loadSubtitle(ImageEntity entity, SubtitleView view) {
        view.setImageEntity(entity);
        if (entity == null) {
            return;
        }
        ThreadPools.getPoolExecutor().execute(() -> {
            File file = findSubtitle(entity);
            if (file != null && SubtitleManager.forFile(file) == null) {
                file = null;
            }
            File subtitle = file;
            MainThreadHandler.getInstance().post(() -> EventBus.getInstance().post(new SubtitleLoadEvent(entity, subtitle)));
        });
    }

    public static File findSubtitle(ImageEntity entity) {
        // A chosen subtitle path wins only if it names an existing file; entity must not be null
        // here.
        if (!TextUtils.isEmpty(entity.getSubtitlePath()) && new File(entity.getSubtitlePath()).isFile()) {
            return new File(entity.getSubtitlePath());
        }
        String path = entity.getPath();
        // Paths holding "://" are not plain files, so no sibling .srt is searched for them.
        if (path == null || path.contains("://")) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // Only a dot after the last slash counts as an extension: /a/movie.mp4 gives /a/movie,
        // while /a/b.c/movie stays whole.
        String base = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
        for (String extension : new String[]{".srt", ".SRT"}) {
            File file = new File(base + extension);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
