package mivivik.qa.common.test;

/**
 * Test script container for GUI testing. A base class of test case.
 * <ul>
 * <li>
 * <p>
 * Suggest that, In a test case (class), <B>"before-all-suites" statements</B> should
 * be placed in the method <code>setupBeforeAllSuites</code>, such as message
 * broadcasting statements specifying which machine and injecting server a test
 * case (class) will distribute.
 * </p>
 * </li>
 * <li>
 * <p>
 * Suggest that, In a test case (class), <B>before-all-methods statements</B>
 * should be placed in the method <code>beforeAll</code>, such as launching a web driver.
 * </p>
 * </li>
 * </ul>
 */
public abstract class GUITestCase extends GUITestCaseBaseWebDriverSessionLifecycle
{
	private static final long serialVersionUID = 1L;

}
