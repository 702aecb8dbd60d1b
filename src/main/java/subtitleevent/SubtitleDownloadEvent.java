/*
 * Holds two final fields set once in the constructor and handed back unchanged by the getters; it
 * stores the references as given and checks neither, so a receiver must handle a null result
 * itself.
 */
package subtitleevent;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;

import java.io.File;

/**
 * A subtitle download for the playing video ended (written for its callers: the class was not in
 * the tree): the file it was to be written to, and the downloaded subtitle's description, null
 * when the download failed.
 */
public final class SubtitleDownloadEvent {
    private final File subtitle;
    private final SubtitleInfo result;

    public SubtitleDownloadEvent(File subtitle, SubtitleInfo result) {
        this.subtitle = subtitle;
        this.result = result;
    }

    public File getSubtitle() {
        return subtitle;
    }

    public SubtitleInfo getResult() {
        return result;
    }
}
