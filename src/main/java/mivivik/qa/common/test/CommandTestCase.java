package mivivik.qa.common.test;

/***
 * 
 * A base class of suites running with <code>by my-self own</code> Commands. 
 * 
 *
 */

public class CommandTestCase extends AbstractTestCase
{
	private static final long serialVersionUID = 6249436658642654788L;
	
	/**
	 * <p>
	 * screenshot value from configuration file
	 * </p>
	 */
	static String screenShot = null;
	
	public CommandTestCase()
	{
		// The static field is shared by all instances; the value read here is what
		// resumeScreenshotSet restores.
		screenShot = prop.getProperty("screenshot");
		turnOffScreenshot();
	}
	
	/**
	 * <p>
	 * turn off screenshot method
	 * </p>
	 */
	
	protected void turnOffScreenshot()
	{
		screenShot = prop.getProperty("screenshot");
		prop.setProperty("screenshot", "NONE");
	}
	
	/**
	 * <p>
	 * resume screenshot method
	 * </p>
	 */
	public void resumeScreenshotSet()
	{
		// With no screenshot entry to restore, the NONE set while running is removed.
		if (screenShot == null)
			prop.remove("screenshot");
		else
			prop.setProperty("screenshot",screenShot);
	}

	@Override
	public void destroy() throws Exception
	{
		super.destroy();
		// Restores the screenshot setting after the parent has finished destroying.
		resumeScreenshotSet();
	}
	
	@Override
	protected void setupBeforeAllSuites() {
	}
}
