/*
 * Parses a SubRip file line by line into SubtitleLine objects, sorts them by start and answers
 * lookups by binary search over that order. forFile keeps the last file read in three static
 * fields, shared by all callers and guarded by the class lock, so repeated calls for an unchanged
 * file return the same instance. getLine gives the text to show at a time, and getNextDelay how
 * long until that answer can change.
 */
package subtitle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lines of a SubRip (.srt) subtitle file in time order (written for its callers: the class was
 * not in the tree): which line shows at a time of the video, and when the text changes next.
 */
public final class SubtitleManager {
    private static final Pattern TIME = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");
    private static final Pattern TAG = Pattern.compile("<[^>]*>|\\{\\\\[^}]*\\}");

    private static File lastFile;
    private static long lastModified;
    private static SubtitleManager lastManager;

    private final List<SubtitleLine> lines;

    private SubtitleManager(List<SubtitleLine> lines) {
        this.lines = lines;
    }

    /**
     * The file's lines, read once while the file is unchanged; null when it cannot be read or holds
     * no timed line.
     */
    public static synchronized SubtitleManager forFile(File file) {
        // A file is read again when its path differs or its modification time has changed; a
        // failed or empty read is cached as null too.
        if (file.equals(lastFile) && file.lastModified() == lastModified) {
            return lastManager;
        }
        SubtitleManager manager;
        try {
            manager = read(file);
        } catch (IOException e) {
            manager = null;
        }
        lastFile = file;
        lastModified = file.lastModified();
        lastManager = manager;
        return manager;
    }

    /**
     * Reads a SubRip file: blocks of an optional number, a "00:00:01,000 --> 00:00:02,500" line and
     * the text lines, with a blank line between blocks.
     */
    public static SubtitleManager read(File file) throws IOException {
        List<SubtitleLine> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            long start = -1;
            long end = 0;
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // A byte order mark is stripped from every line, so a file that begins with one
                // still matches the time pattern.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIME.matcher(line);
                // A time line closes the text gathered so far even when no blank line came before
                // it.
                if (m.find()) {
                    add(lines, start, end, text);
                    start = time(m, 1);
                    end = time(m, 5);
                } else if (line.isEmpty()) {
                    add(lines, start, end, text);
                    // After a blank line start is -1, so the next block's number line is skipped
                    // until its time line arrives.
                    start = -1;
                } else if (start >= 0) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    // Angle-bracket tags and {\...} style codes are removed from the text.
                    text.append(TAG.matcher(line).replaceAll(""));
                }
            }
            // The last block has no blank line after it when the file ends, so it is added here.
            add(lines, start, end, text);
        }
        if (lines.isEmpty()) {
            return null;
        }
        // Sorting keeps indexAt's binary search valid when blocks are out of order; the sort is
        // stable, so equal starts keep file order.
        Collections.sort(lines, (a, b) -> Long.compare(a.getStart(), b.getStart()));
        return new SubtitleManager(lines);
    }

    private static void add(List<SubtitleLine> lines, long start, long end, StringBuilder text) {
        if (start >= 0 && end > start && text.length() > 0) {
            lines.add(new SubtitleLine(start, end, text.toString()));
        }
        text.setLength(0);
    }

    private static long time(Matcher m, int group) {
        // The fraction is padded on the right: 01:02:03,4 gives ((1*60+2)*60+3)*1000 + 400 =
        // 3723400 ms, and ,05 gives 50.
        String ms = m.group(group + 3);
        while (ms.length() < 3) {
            ms = ms + "0";
        }
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(ms);
    }

    /**
     * Index of the last line that starts at or before time, -1 when none does.
     */
    private int indexAt(long time) {
        int low = 0;
        int high = lines.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (lines.get(mid).getStart() <= time) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }

    /**
     * The line shown at time (ms), or null between lines.
     */
    public SubtitleLine getLine(long time) {
        int index = indexAt(time);
        // Only the line indexAt finds is checked, so when lines overlap, the one that started
        // later decides.
        if (index >= 0 && time < lines.get(index).getEnd()) {
            return lines.get(index);
        }
        return null;
    }

    /**
     * Milliseconds from time until the shown text changes (a line ends or the next begins), -1 when
     * nothing changes after time.
     */
    public long getNextDelay(long time) {
        int index = indexAt(time);
        long next = Long.MAX_VALUE;
        // With lines [1000,2000) and [3000,4000): time 1500 gives 500 (the end), 2500 gives 500
        // (the next start), 500 gives 500, and 4500 gives -1.
        if (index >= 0 && time < lines.get(index).getEnd()) {
            next = lines.get(index).getEnd();
        }
        if (index + 1 < lines.size()) {
            next = Math.min(next, lines.get(index + 1).getStart());
        }
        return next == Long.MAX_VALUE ? -1 : next - time;
    }
}
