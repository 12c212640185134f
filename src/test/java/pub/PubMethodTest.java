/*
 * Tests PubMethod's console and log output and its file write and read helpers. Console output is
 * caught by swapping System.out for a moment, and log output by reading the log file that the
 * shipped logging setup writes. Random UUIDs make each message unique, so entries left in the log
 * by earlier runs cannot match. File tests work inside a JUnit temporary folder, which is removed
 * after each test.
 */
package pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PubMethodTest {

    // Written by the shipped log4j2.properties.
    private static final File LOG = new File("logs/monitor.log");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String logText() throws Exception {
        // Yields "" when no log has been written yet, so "contains" checks then fail and "not
        // contains" checks pass.
        return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
    }

    // What PrintLogInfo puts on the screen.
    private static String printed(String isPrint, String isLog, String content) throws Exception {
        // The real stream is restored in finally, so later output reaches the console even if
        // PrintLogInfo throws.
        PrintStream screen = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            PubMethod.PrintLogInfo(isPrint, isLog, content);
        } finally {
            System.setOut(screen);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void testPrintLogInfoSwitches() throws Exception {
        String screenOnly = "屏幕 " + UUID.randomUUID();
        // Screen output is the content followed by the platform line separator.
        assertEquals(screenOnly + System.lineSeparator(), printed("yes", "no", screenOnly));
        assertFalse(logText().contains(screenOnly));

        String logOnly = "日志 " + UUID.randomUUID();
        assertEquals("", printed("no", "yes", logOnly));
        // A log entry puts " INFO  ", then a tab, before the content, and ends with "\n".
        assertTrue(logText().contains(" INFO  \t" + logOnly + "\n"));

        String neither = "关闭 " + UUID.randomUUID();
        // Only the exact value "yes" switches an output on; "YES" and "on" leave both off.
        assertEquals("", printed("YES", "on", neither));
        assertFalse(logText().contains(neither));
    }

    @Test
    public void testGetErrorDetailLogsOneErrorEntry() throws Exception {
        Exception ex = new IllegalStateException("出错 " + UUID.randomUUID());
        PubMethod.GetErrorDetail(ex, "filePath = a.txt");
        // The expected entry is " ERROR ", each stack frame followed by "\n\r", the message and
        // "\n\r", then the extra text and "\n".
        StringBuilder entry = new StringBuilder(" ERROR ");
        for (StackTraceElement frame : ex.getStackTrace()) {
            entry.append(frame).append("\n\r");
        }
        entry.append(ex.getMessage()).append("\n\rfilePath = a.txt\n");
        assertTrue(logText().contains(entry));
    }

    @Test
    public void testWriteStr2FileAndReadFromFileRoundTrip() throws Exception {
        // The folders new/dir do not exist yet, so WriteStr2File must create them.
        String path = tmp.getRoot() + "/new/dir/a.txt";
        assertTrue(PubMethod.WriteStr2File(path, "  中文 line  \n\n第二行\n"));
        // Reading trims each line and drops blank ones, so "  中文 line  " becomes "中文 line" and the
        // empty line between is skipped.
        assertEquals(Arrays.asList("中文 line", "第二行"), PubMethod.ReadFromFile(path));
        // A second write replaces the contents rather than appending to them.
        assertTrue(PubMethod.WriteStr2File(path, "覆盖"));
        assertEquals(Arrays.asList("覆盖"), PubMethod.ReadFromFile(path));
    }

    @Test
    public void testReadFromFileOfMissingPathOrFolderIsEmpty() {
        assertTrue(PubMethod.ReadFromFile(tmp.getRoot() + "/missing.txt").isEmpty());
        // A folder path reads as an empty list, just like a missing file.
        assertTrue(PubMethod.ReadFromFile(tmp.getRoot().getPath()).isEmpty());
    }

    @Test
    public void testWriteStr2FileFailsWhenFoldersCannotBeMade() throws Exception {
        File plain = tmp.newFile("plain");
        // A regular file stands where a folder is needed, so the folders cannot be made and false
        // is returned instead of an exception.
        assertFalse(PubMethod.WriteStr2File(plain + "/sub/a.txt", "x"));
    }
}
