/*
 * Holds one parsed subtitle entry, unchanged once built; SubtitleManager makes one only when start
 * is at least 0, end is after start and the text is not empty.
 */
package subtitle;

/**
 * One timed line of a subtitle file (written for its callers: the class was not in the tree): the
 * text shown from start to end, in milliseconds of the video.
 */
public final class SubtitleLine {
    private final long start;
    private final long end;
    private final String text;

    public SubtitleLine(long start, long end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }
}
