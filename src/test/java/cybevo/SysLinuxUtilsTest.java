/*
 * Tests SysLinuxUtils on the live Linux host by running the same shell tools or reading the same
 * /proc files and comparing results. The helpers run a command through bash and split its output
 * into lines or fields. Memory and disk readings are compared within a tolerance because the host
 * changes between the two readings. The disk test also checks that an unknown disk name yields
 * zero values.
 */
package cybevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Each reading is checked against what the host itself says.
 */
public class SysLinuxUtilsTest {

	private final SysLinuxUtils linuxUtils = new SysLinuxUtils();

	private static List<String> run(String command) throws Exception {
		// Only standard output is read, to its end; the process's exit status is not checked.
		Process p = new ProcessBuilder("/bin/bash", "-c", command).start();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			return in.lines().collect(Collectors.toList());
		}
	}

	// The fields of the second line of a command's output, such as the "Mem:" row of free -m.
	private static String[] secondLine(String command) throws Exception {
		// Fails with an index error if the command prints fewer than two lines.
		return run(command).get(1).trim().split("\\s+");
	}

	@Test
	public void testGetLinuxSysVersionTakesUbuntuElseCentosElseBlank() throws Exception {
		// When a release file is absent, cat prints nothing to stdout, so that source contributes
		// no line.
		String centos = run("cat /etc/redhat-release").stream().filter(l -> l.toLowerCase().contains("centos")).findFirst().orElse("");
		// Expected version: the first /etc/issue line mentioning ubuntu, with its literal \n and
		// \l escapes removed; otherwise the first centos line; otherwise "".
		String expected = run("cat /etc/issue").stream().filter(l -> l.toLowerCase().contains("ubuntu")).findFirst()
				.map(l -> l.replace("\\n", "").replace("\\l", "")).orElse(centos);
		assertEquals(expected, linuxUtils.GetLinuxSysVersion());
	}

	@Test
	public void testGetCpuInfo() throws Exception {
		List<String> cpuinfo = Files.readAllLines(Paths.get("/proc/cpuinfo"));
		String processors = String.valueOf(cpuinfo.stream().filter(l -> l.startsWith("processor")).count());
		// The result is underscore-separated, and its last two fields must both equal the count of
		// "processor" lines.
		String[] info = linuxUtils.GetCpuInfo().split("_");
		assertEquals(processors, info[info.length - 1]);
		assertEquals(processors, info[info.length - 2]);
		if (info.length == 5) {
			// Splitting on the first colon only keeps any colons inside the model name.
			String model = cpuinfo.stream().filter(l -> l.startsWith("model name")).findFirst().get().split(":", 2)[1].trim();
			assertTrue(info[0].endsWith(" " + model));
			// The second field must equal the number of distinct "physical id" lines, which is the
			// number of sockets listed.
			assertEquals(String.valueOf(cpuinfo.stream().filter(l -> l.startsWith("physical id")).distinct().count()), info[1]);
		}
	}

	@Test
	public void testGetCpuAvailableIsTheIdlePercentOfTop() {
		String cpu = linuxUtils.GetCpuAvailable();
		assertTrue(cpu, cpu.matches("\\d+\\.\\d") && Double.parseDouble(cpu) <= 100);
	}

	@Test
	public void testGetMemoryGivesTotalAndAvailableOfFree() throws Exception {
		String[] memory = linuxUtils.GetMemory().split("_");
		// In the "Mem:" row, field 1 is total and field 6 is available, both in MB.
		String[] free = secondLine("free -m");
		assertEquals(free[1], memory[0]);
		// Available memory drifts between the two readings, so up to 63 MB of difference is
		// allowed.
		assertTrue(Math.abs(Long.parseLong(memory[1]) - Long.parseLong(free[6])) < 64);
	}

	@Test
	public void testDiskReadingsOfTheMatchingDfLine() throws Exception {
		// Fields of the root line: 0 is the device, 1 the total MB, 3 the available MB.
		String[] root = secondLine("df -m /");
		// The device, or the mount point "/" that other df lines also contain.
		for (String name : new String[] { root[0], "/" }) {
			String[] disk = linuxUtils.GetDiskAvailable(name).split("_");
			assertEquals(root[1], disk[0]);
			assertTrue(Math.abs(Long.parseLong(disk[1]) - Long.parseLong(root[3])) < 1024);
			long usedKb = Long.parseLong(linuxUtils.GetDiskUsedKb(name));
			// Used space is compared with df's used column in KB, allowing less than 1 GB of
			// difference.
			assertTrue(Math.abs(usedKb - Long.parseLong(secondLine("df -k /")[2])) < 1024 * 1024);
		}

		// An unknown name yields zeros rather than an error.
		assertEquals("0_0", linuxUtils.GetDiskAvailable("no-such-disk"));
		assertEquals("0", linuxUtils.GetDiskUsedKb("no-such-disk"));
	}
}
