package mivivik.qa.cases;

import mivivik.qa.common.annotation.TestCase;
import mivivik.qa.common.annotation.TestOwner;
import mivivik.qa.common.test.CommandTestCase;
import mivivik.qa.common.util.AutomationClientOS;
import mivivik.qa.common.util.FileSystemUtil;

/**
 * Used for tests without an owner of their own, such as b_ownedByClass.
 */
@TestOwner("class.owner@mail.example")
public class OsCase extends CommandTestCase {
	private static final long serialVersionUID = 1L;

	@TestCase
	@TestOwner(value = "ann@mail.example", automationDeveloper = "dev@mail.example")
	public void a_ownedByMethod() {
		// Details given as text; the mail is sent to the method's owner and automation developer.
		AutomationClientOS.notifyDevelopers(currentTestName(), "a_ownedByMethod failed", "details of a\n");
	}

	@TestCase
	public void b_ownedByClass() {
		// Details given as an exception, which appears in the mail as its class and message.
		AutomationClientOS.notifyDevelopers(currentTestName(), "b_ownedByClass failed", new IllegalStateException("boom"));
	}

	/**
	 * Adds the same line twice, once with a different case, and then a line that is already in the
	 * file but commented out.
	 */
	@TestCase
	public void c_hosts() {
		AutomationClientOS.ensureLineInSystemHostsFile("10.9.8.7 qa.example");
		AutomationClientOS.ensureLineInSystemHostsFile("10.9.8.7 QA.example");
		AutomationClientOS.ensureLineInSystemHostsFile("10.1.1.1 commented.example");
		String hosts = FileSystemUtil.readFile("/etc/hosts");
		// A limit -1 split giving 2 pieces means exactly one match, and the absence of QA.example
		// means the second call matched regardless of case.
		reportVPResult(hosts.split("10.9.8.7 qa.example", -1).length == 2 && !hosts.contains("QA.example"), "added once");
		// The commented line did not count, so the line was added at the end after a CRLF.
		reportVPResult(hosts.endsWith("\r\n10.1.1.1 commented.example"), "a commented line does not count");
	}
}
