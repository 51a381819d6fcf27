/*
 * Keeps downloaded files in one folder, tracked in an access-ordered map from key to byte length
 * whose lengths add up to size. Every change is appended to the journal and flushed, and open
 * replays that journal to rebuild the map, the size and the recency order. put schedules a
 * LoadTask through TaskExecutor; trim, needsRebuild, rebuild and resetStaleLines serve that task.
 * Keys become file names, and journal fields are split on spaces, so a key must contain no space.
 */
package com.ak.base.image;

import com.ak.exec.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A least-recently-used file cache in one folder, bounded in bytes. A journal lists every put,
 * read and removal so the cache survives restarts; LoadTask trims it to size and rebuilds the
 * journal when it holds too many stale lines.
 */
final class DiskCache {
    static final String JOURNAL = "journal";
    private static final int REBUILD_THRESHOLD = 2000;

    private final File dir;
    private final long maxSize;
    /**
     * The true access-order flag makes iteration run from least to most recently used, which trim
     * relies on.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    private long size;
    /**
     * Counts journal lines that no longer describe a live entry: replaced PUTs, READs, DELs and
     * lines for vanished keys.
     */
    private int staleLines;
    /** The journal writer, non-null while the cache is open. */
    Writer output;

    private DiskCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    static DiskCache open(File dir, long maxSize) throws IOException {
        DiskCache cache = new DiskCache(dir, maxSize);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File journal = new File(dir, JOURNAL);
        if (journal.exists()) {
            cache.readJournal(journal);
        }
        // Opened in append mode, so the replayed lines stay and new lines follow them.
        cache.output = new FileWriter(journal, true);
        return cache;
    }

    private void readJournal(File journal) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(journal))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(" ");
                // A PUT whose file is gone is skipped, which drops entries whose files were
                // deleted from the folder.
                if (parts.length == 3 && parts[0].equals("PUT") && new File(dir, parts[1]).exists()) {
                    put(parts[1], Long.parseLong(parts[2]));
                } else if (parts.length == 2 && parts[0].equals("DEL")) {
                    remove(parts[1]);
                } else if (parts.length == 2 && parts[0].equals("READ")) {
                    // The lookup only moves the entry to the most recent end, restoring the order
                    // that the READ recorded.
                    entries.get(parts[1]);
                    staleLines++;
                }
            }
        }
    }

    private void put(String key, long length) {
        Long old = entries.put(key, length);
        if (old != null) {
            size -= old;
            staleLines++;
        }
        size += length;
    }

    private void remove(String key) {
        Long old = entries.remove(key);
        if (old != null) {
            size -= old;
        }
        // Counted even for an unknown key, since the DEL line itself is stale.
        staleLines++;
    }

    /** The cached file of key, or null. */
    synchronized File get(String key) throws IOException {
        if (entries.get(key) == null) {
            return null;
        }
        File file = new File(dir, key);
        if (!file.exists()) {
            remove(key);
            return null;
        }
        // The map lookup above already refreshed the recency; the READ line makes a replay refresh
        // it too.
        write("READ " + key);
        staleLines++;
        return file;
    }

    synchronized File put(String key, byte[] data) throws IOException {
        File file = new File(dir, key);
        Files.write(file.toPath(), data);
        put(key, data.length);
        write("PUT " + key + " " + data.length);
        // Trimming happens in that task after the write, so the folder can exceed maxSize until
        // the task runs.
        TaskExecutor.submit(new LoadTask(this));
        return file;
    }

    /** Removes least recently used entries until the cache fits its size. */
    synchronized void trim() throws IOException {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        List<String> removed = new ArrayList<>();
        // Example: maxSize 30 MiB, size 31 MiB and an eldest entry of 2 MiB: one removal brings
        // size to 29 MiB and ends the loop.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            size -= eldest.getValue();
            it.remove();
            new File(dir, eldest.getKey()).delete();
            removed.add(eldest.getKey());
        }
        for (String key : removed) {
            write("DEL " + key);
            staleLines++;
        }
    }

    /** The journal holds at least as many stale lines as entries, and more than the threshold. */
    synchronized boolean needsRebuild() {
        // Example: 2000 stale lines with 1500 entries gives true; with 2500 entries it gives
        // false, since a rebuilt journal would barely shrink.
        return staleLines >= REBUILD_THRESHOLD && staleLines >= entries.size();
    }

    /** Writes a fresh journal holding one line per entry, oldest first. */
    synchronized void rebuild() throws IOException {
        // Closed first, so that no append lands in the old journal while the temporary file
        // replaces it by rename.
        output.close();
        File tmp = new File(dir, JOURNAL + ".tmp");
        try (Writer out = new FileWriter(tmp)) {
            for (Map.Entry<String, Long> e : entries.entrySet()) {
                out.write("PUT " + e.getKey() + " " + e.getValue() + "\n");
            }
        }
        File journal = new File(dir, JOURNAL);
        if (!tmp.renameTo(journal)) {
            throw new IOException("cannot replace " + journal);
        }
        // staleLines is not reset here; resetStaleLines does that separately.
        output = new FileWriter(journal, true);
    }

    /** After a rebuild the journal holds no stale lines. */
    static void resetStaleLines(DiskCache cache) {
        cache.staleLines = 0;
    }

    private void write(String line) throws IOException {
        output.write(line + "\n");
        output.flush();
    }
}
