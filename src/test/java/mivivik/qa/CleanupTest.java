/*
 * Creates files under results/ and under a private tmp folder, points java.io.tmpdir at that tmp
 * folder, runs the Cleanup main and compares what remains. The folders left behind show which
 * names count: profile followed only by digits in results, and anonymous, digits,
 * webdriver-profile in tmp. Any suffix, prefix or non-digit keeps a folder.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;

import mivivik.qa.common.configuration.AutomationClientEnvironment;

import org.junit.jupiter.api.Test;

/**
 * Job 12: Cleanup deletes leftover browser profile folders and leaves other names alone.
 */
class CleanupTest {

	@Test
	void deletesOnlyProfileFolders() throws Exception {
		ProjectHome home = new ProjectHome();
		for (String folder : new String[] { "results/profile123/cache", "results/profile12.bak", "results/profileX",
				"results/myprofile1", "tmp/anonymous42webdriver-profile/a", "tmp/anonymous42webdriver-profile.old",
				"tmp/anonymousXwebdriver-profile", "tmp/other" })
			home.write(folder + "/file", "x");
		// The child JVM reads JAVA_TOOL_OPTIONS at startup, so the real system temporary folder is
		// never touched.
		home.env.put("JAVA_TOOL_OPTIONS", "-Djava.io.tmpdir=" + home.dir.resolve("tmp"));
		home.run(AutomationClientEnvironment.Cleanup.class.getName());

		assertEquals(0, home.exit, home.out);
		assertTrue(home.out.contains("Result : All temporary folders get deleted"), home.out);
		assertEquals(new TreeSet<String>(Arrays.asList("myprofile1", "profile12.bak", "profileX")),
				new TreeSet<String>(Arrays.asList(home.dir.resolve("results").toFile().list())));
		assertEquals(new TreeSet<String>(Arrays.asList("anonymous42webdriver-profile.old", "anonymousXwebdriver-profile", "other")),
				new TreeSet<String>(Arrays.asList(home.dir.resolve("tmp").toFile().list())));
	}
}
