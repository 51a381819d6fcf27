/*
 * Checks the static helpers under Robolectric: date formatting with a day offset, parsing and
 * sign-only comparison, dp-to-pixel scaling at a fixed density, and file MD5 checking, old-file
 * cleanup and recursive delete. setUp gives AppThreads the Robolectric application before every
 * test.
 */
package com.ak.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ak.base.app.AppThreads;
import com.ak.base.io.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppThreads.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void datesTakeADayOffsetAndCompareBySign() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // The expected text uses Calendar in the default time zone plus one day of the year, so
        // formatDate's offset of 1 must mean one calendar day ahead, across month and year ends
        // too.
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        assertEquals(expected, DateUtils.formatDate("yyyy-MM-dd", 1));
        // compareDates returns only the sign: today against a fixed past date gives 1, and the
        // next line gives -1 for an earlier first date.
        assertEquals(1, DateUtils.compareDates(DateUtils.formatDate("yyyy-MM-dd", 0), "2020-01-01", "yyyy-MM-dd"));
        assertEquals(-1, DateUtils.compareDates("2020-01-01", "2020-01-02", "yyyy-MM-dd"));
        // Unparsable input yields 0 instead of throwing.
        assertEquals(0, DateUtils.parseDate("yyyyMMdd", "not a date"));
        // Formatting today with a date-only pattern and parsing it back drops the time, giving
        // today's midnight, so now lies at most 24 hours after it.
        long midnight = DateUtils.parseDate("yyyyMMdd", DateUtils.formatDate("yyyyMMdd", 0));
        assertTrue(DateUtils.now() - midnight < 24 * 3600 * 1000L && DateUtils.now() >= midnight);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpBecomesPixelsByDensity() {
        // xhdpi is a scale of 2, so 60 dp gives 120 px and 1.5 dp gives 3 px.
        assertEquals(120, DensityUtil.dpToPx(60));
        assertEquals(3, DensityUtil.dpToPx(1.5f));
    }

    @Test
    public void md5CheckPassesOnMatchOrEmptyAndDeleteIsRecursive() throws Exception {
        File dir = tmp.newFolder("d");
        // The sub folder does not exist yet; writeString has to create parent directories for the
        // digest checks to pass.
        File file = new File(dir, "sub/a.txt");
        FileUtils.writeString(file, "hello");
        assertTrue(FileUtils.verifyMd5(file, "5D41402ABC4B2A76B9719D911017C592"));
        // An empty expected digest counts as a pass, not a mismatch.
        assertTrue(FileUtils.verifyMd5(file, ""));
        assertFalse(FileUtils.verifyMd5(file, "00000000000000000000000000000000"));
        Files.write(new File(dir, "keep").toPath(), new byte[1]);
        // cleanOldFiles keeps the named entry and removes everything else, including the sub
        // folder, which leaves one entry.
        FileUtils.cleanOldFiles(dir.getPath(), "keep");
        assertEquals(1, dir.list().length);
        // delete removes a non-empty folder and its contents.
        assertTrue(FileUtils.delete(dir));
        assertFalse(dir.exists());
    }
}
