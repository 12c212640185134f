/*
 * Starts the monitor's main entry point with standard output captured, waits for its periodic
 * status lines, and checks both the one-off system report and the periodic lines. The test polls
 * the captured text, re-parsing all of it each pass, until two periodic lines have appeared. It
 * then checks the report's labelled fields and compares the two lines' write speeds and times
 * against the configured timetick.
 */
package cybevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import pub.PublicVar;

public class ClsMainTest {

	@Test
	public void testMainPrintsFirstReportThenALineEveryTimetick() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is captured from here on; the polling below relies on main returning while
		// printing continues.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		ClsMain.main(new String[0]);

		Pattern periodic = Pattern.compile("时间：(\\S+) \\| 可用CPU：\\d+\\.\\d% \\| 可用内存：\\d+\\.\\d\\d% \\| 可用磁盘：\\d+\\.\\d\\d% \\| 写入速度：(\\S+)");
		List<String[]> lines = new ArrayList<>();
		// Polls at most 60 times, 500 ms apart, so about 30 seconds, and stops once two periodic
		// lines have matched.
		for (int i = 0; i < 60 && lines.size() < 2; i++) {
			Thread.sleep(500);
			// The whole buffer is rescanned on each pass, so earlier matches are dropped here to
			// avoid counting them twice.
			lines.clear();
			Matcher m = periodic.matcher(out.toString("UTF-8"));
			while (m.find()) {
				lines.add(new String[] { m.group(1), m.group(2) });
			}
		}
		String report = out.toString("UTF-8");
		assertEquals(2, lines.size());
		assertTrue(report.contains("操作系统："));
		assertTrue(report.matches("(?s).*空闲CPU：\\d+\\.\\d%.*总内存：\\d+\\.\\d\\dG\n当前可用内存：.*G ≈ .*%.*总磁盘容量：\\d+\\.\\d\\dG\n当前可用空间：.*G ≈ .*%.*"));
		List<String> cpuinfo = Files.readAllLines(Paths.get("/proc/cpuinfo"));
		if (cpuinfo.stream().anyMatch(l -> l.startsWith("model name"))) {
			long processors = cpuinfo.stream().filter(l -> l.startsWith("processor")).count();
			assertTrue(report.contains("CPU线程总数：" + processors + "\n"));
		}
		// The first periodic line shows "/" for write speed, and the second an integer with KB or
		// M per second.
		assertEquals("/", lines.get(0)[1]);
		assertTrue(lines.get(1)[1].matches("\\d+(KB|M)/S"));
		long seconds = Duration.between(LocalTime.parse(lines.get(0)[0]), LocalTime.parse(lines.get(1)[0])).getSeconds();
		// Adding a day keeps the gap positive across midnight: 23:59:58 then 00:00:03 gives
		// -86395, plus 86400, giving 5 seconds.
		assertTrue((seconds + 86400) % 86400 >= Integer.parseInt(PublicVar.properties.getProperty("timetick")));
	}
}
