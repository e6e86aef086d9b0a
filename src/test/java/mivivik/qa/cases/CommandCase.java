/*
 * Runs commands through CmdUtil, with and without a shell and with a timeout, and through
 * AutomationClientOS.runCommand, and reports each exit code and output as a check. It also logs
 * the screenshot property during the test and after destroy.
 */
package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.test.CommandTestCase;
import mivivik.qa.common.util.AutomationClientOS;
import mivivik.qa.common.util.CmdResult;
import mivivik.qa.common.util.CmdUtil;

public class CommandCase extends CommandTestCase {
	private static final long serialVersionUID = 1L;

	/**
	 * String.valueOf turns null output into "null", so the timed-out case compares against "null";
	 * stderr is only matched by its start.
	 */
	private void check(CmdResult r, int exit, String out, String err, String what) {
		reportVPResult(r.getExitCode() == exit && String.valueOf(r.getOutput()).equals(out)
				&& String.valueOf(r.getErrOutput()).startsWith(err), what + " : " + r.getExitCode() + " " + r.getOutput() + " " + r.getErrOutput());
	}

	@TestCase
	public void commands() {
		log("screenshot while running: " + getProperty("screenshot"));
		// The true flag runs the line in a shell, so the echo, the redirect to stderr and the exit
		// 3 all work.
		check(CmdUtil.runCmd("echo out; echo err >&2; exit 3", logger, true, 10), 3, "out", "err", "in the shell");
		// Without a shell, ls gets both paths as arguments; it lists / and exits 2 because it
		// cannot access the other path.
		check(CmdUtil.runCmd("ls -d / /no/such/dir", logger, false, 10), 2, "/", "ls: cannot access '/no/such/dir'", "without the shell");
		// A 1-second limit on a 5-second sleep is expected to give exit code -1 and no output.
		check(CmdUtil.runCmd("sleep 5", logger, false, 1), -1, "null", "null", "timed out");
		// The pattern requires the stdout line / before the ls error.
		reportVPResult(AutomationClientOS.runCommand("ls -d /no/such/dir /").matches("/\nls: cannot access .*\n"),
				"runCommand gives stdout then stderr");
		String noisy = AutomationClientOS.runCommand("sh noisy.sh");
		// The output must start with out and 1 and end with 20000, so a large stderr stream is
		// read in full.
		reportVPResult(noisy.startsWith("out\n1\n") && noisy.endsWith("\n20000\n"), "runCommand with much stderr");
	}

	@Override
	public void destroy() throws Exception {
		super.destroy();
		// Runs after super.destroy, so it logs the screenshot property as teardown left it.
		log("screenshot after destroy: " + getProperty("screenshot"));
	}
}
