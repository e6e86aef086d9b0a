/*
 * Runs AutomationClientOS's main and the OsCase test class as separate JVMs, with a stub sendmail
 * put first on PATH, then reads the mbox file in the project home to see who was mailed and what.
 * The hosts test also binds a temporary hosts file over /etc/hosts, so that the class edits that
 * file rather than the machine's.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import mivivik.qa.cases.OsCase;
import mivivik.qa.common.util.AutomationClientOS;

import org.junit.jupiter.api.Test;

/**
 * Job 11: AutomationClientOS's facts, mail through stubs/sendmail, owners notified, hosts lines.
 */
class OsTest {

	/**
	 * Gives the child JVMs a PATH in which the stubs directory is searched first, so a sendmail
	 * command finds the stub, and names the mbox file that read("mbox") opens afterwards.
	 */
	static ProjectHome homeWithMailbox() throws Exception {
		ProjectHome home = new ProjectHome();
		// The colon separator assumes a Unix-style PATH.
		home.env.put("PATH", Paths.get("stubs").toAbsolutePath() + ":" + System.getenv("PATH"));
		home.env.put("SENDMAIL_MAILBOX", home.dir.resolve("mbox").toString());
		return home;
	}

	@Test
	void mainPrintsFactsAndSendsTestMail() throws Exception {
		ProjectHome home = homeWithMailbox().run(AutomationClientOS.class.getName());

		assertEquals(0, home.exit, home.out);
		assertTrue(home.out.contains("Is Linux: true") && home.out.contains("user home: "), home.out);
		assertTrue(home.read("mbox").contains("X-Recipients: qa.owner@mail.example\nTo: qa.owner@mail.example\n"
				+ "Subject: test email\n\ntest and test and automation test : "), home.read("mbox"));
	}

	@Test
	void ownersAreMailedAndHostsLineAddedOnce() throws Exception {
		ProjectHome home = homeWithMailbox();
		Path hosts = home.dir.resolve("hosts");
		Files.write(hosts, "127.0.0.1 localhost\n# 10.1.1.1 commented.example\n".getBytes());
		// unshare -m gives the child its own mount namespace, so the bind mount shows the
		// temporary file as /etc/hosts only there. With sh -c, the words after the script become
		// $0 and $@, so exec "$0" "$@" runs the java command that follows the wrapper.
		home.wrapper.addAll(Arrays.asList("unshare", "-m", "sh", "-c", "mount --bind " + hosts + " /etc/hosts && exec \"$0\" \"$@\""));
		home.runTests(OsCase.class);
		String mail = home.read("mbox");

		assertEquals(0, home.exit, home.out);
		// A method-level TestOwner mails both its owner and its automation developer.
		assertTrue(mail.contains("X-Recipients: ann@mail.example dev@mail.example\n"), mail);
		assertTrue(mail.contains("Subject: a_ownedByMethod failed\n\nHi Owner,") && mail.contains("details of a\n---"), mail);
		// b_ownedByClass has no owner of its own, so the class-level owner is mailed.
		assertTrue(mail.contains("X-Recipients: class.owner@mail.example\n"), mail);
		assertTrue(mail.contains("java.lang.IllegalStateException: boom"), mail);
		assertTrue(home.out.contains("2 passed, 0 failed"), home.out);
		assertTrue(new String(Files.readAllBytes(hosts)).contains("\r\n10.9.8.7 qa.example\r\n"));
	}
}
