/*
 * Builds zip archives in a TemporaryFolder and calls unzipFunction through AneRunner. An archive
 * with a top-level file and a nested path extracts into a destination that does not exist yet.
 * That call answers "true", recreates the folders and logs a count of 2. An archive path that does
 * not exist answers "false" and logs an error naming FileNotFound.
 */
package com.midefen.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import runtime.AneRunner;

@RunWith(RobolectricTestRunner.class)
public class UnzipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsIntoNestedFolders() throws Exception {
        File zip = tmp.newFile("a.zip");
        // try-with-resources closes the stream, which finishes the archive and writes its
        // directory before the extension reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("top.txt"));
            out.write("top".getBytes());
            // No directory entries are written, so extraction has to create deep/er from the
            // file's own path.
            out.putNextEntry(new ZipEntry("deep/er/file.txt"));
            out.write("deep".getBytes());
        }
        // Neither out nor here exists yet, so the call must create the destination as well.
        File dest = new File(tmp.getRoot(), "out/here");
        AneRunner air = AneRunner.start(MainExtension.class.getName(), "");
        assertEquals("true", air.call("unzipFunction", zip.getPath(), dest.getPath()));
        assertEquals("deep", new String(Files.readAllBytes(new File(dest, "deep/er/file.txt").toPath())));
        assertEquals("top", new String(Files.readAllBytes(new File(dest, "top.txt").toPath())));
        // The logged count of 2 matches the two file entries in the archive.
        assertTrue(air.events.contains("unzipFunction 2"));
    }

    @Test
    public void missingArchiveAnswersFalseWithAnError() throws Exception {
        AneRunner air = AneRunner.start(MainExtension.class.getName(), "");
        // Nothing is created at none.zip, so opening the archive fails.
        assertEquals("false", air.call("unzipFunction", tmp.getRoot() + "/none.zip", tmp.getRoot().getPath()));
        assertTrue(air.events.stream().anyMatch(e -> e.startsWith("error ") && e.contains("FileNotFound")));
    }
}
