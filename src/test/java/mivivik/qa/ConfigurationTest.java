/*
 * Writes one key layer for each configuration source and checks ConfigCase's output to see which
 * layer wins. Key a is set in the XML only, keys b through d are overridden step by step, and key
 * e is set by two testdata files, where 2.properties wins over 1.properties. A second test shows
 * that an InstanceInfo.xml whose root is not input contributes nothing.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import mivivik.qa.cases.ConfigCase;

import org.junit.jupiter.api.Test;

/**
 * Job 2: InstanceInfo.xml < common/runner.conf < testdata/*.properties < home/*.properties.
 */
class ConfigurationTest {

	@Test
	void laterLayersOverrideEarlierOnes() throws Exception {
		ProjectHome home = new ProjectHome()
				.write("InstanceInfo.xml", "<input><param name='a' value='xml'/><param name='b' value='xml'/>"
						+ "<param name='c' value='xml'/><param name='d' value='xml'/></input>")
				.write("common/runner.conf", "b=runner\nc=runner\nd=runner\n")
				.write("testdata/1.properties", "c=testdata\nd=testdata\ne=first\n")
				.write("testdata/2.properties", "e=second\n")
				.write("home.properties", "d=home\n")
				.runTests(ConfigCase.class);
		String out = home.out;

		assertTrue(out.contains("layers xml runner testdata home second"), out);
		assertTrue(out.contains("context home resource xml"), out);
		assertTrue(out.contains("d= home\r\n") && out.contains("a= xml\r\n"), out);
		// Because a comes before e, the keys are listed in the order they were first set, with the
		// XML keys first.
		assertTrue(out.indexOf("a= xml") < out.indexOf("e= second"), out);
		assertTrue(out.contains("The value for key 'no.such.key' does not exist in the resource repository"), out);
	}

	@Test
	void instanceInfoWithAnotherRootIsIgnored() throws Exception {
		String out = new ProjectHome().write("InstanceInfo.xml", "<other><param name='a' value='xml'/></other>")
				.runTests(ConfigCase.class).out;

		assertTrue(out.contains("layers null null null null null"), out);
	}
}
