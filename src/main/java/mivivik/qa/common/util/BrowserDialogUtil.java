package mivivik.qa.common.util;

import mivivik.qa.common.logging.ILogger;
import mivivik.qa.common.logging.LoggerFactory;

import java.awt.Robot;
import java.awt.event.KeyEvent;

/**
 * A util to handle common dialogs in the web
 */
public abstract class BrowserDialogUtil
{
	protected static ILogger logger = LoggerFactory.getLogger(BrowserDialogUtil.class);

	/**
	 * Handle the browser Save dialog by sending Alt+S and then Enter, waiting 10 seconds before and after the
	 * keystrokes.
	 */
	public static void handleBrowserSaveFileDialog()
	{
		logger.log("To handle the browser Save File dialog");
		try
		{
			// The key events go to whichever window has focus at that moment, so the Save dialog
			// must be in front by then.
			WaitUtil.sleep(10L);

			Robot robot = new Robot();
			logger.log("Keystroke : Alt+s");
			// Alt stays held while S is pressed and released, which gives Alt+S; releasing Alt
			// first would send a plain s.
			robot.keyPress(KeyEvent.VK_ALT);
			WaitUtil.Sleep(200L);

			robot.keyPress(KeyEvent.VK_S);
			WaitUtil.Sleep(200L);

			robot.keyRelease(KeyEvent.VK_S);
			WaitUtil.Sleep(200L);

			robot.keyRelease(KeyEvent.VK_ALT);
			WaitUtil.Sleep(200L);
			logger.log("Keystroke : Enter");
			robot.keyPress(KeyEvent.VK_ENTER);
			WaitUtil.Sleep(200L);

			robot.keyRelease(KeyEvent.VK_ENTER);
			WaitUtil.sleep(10L);
		}
		catch (Exception e)
		{
			logger.log("Handling the browser Save File dialog failed", e);
		}
	}

	/**
	 * Handle the browser Basic Authentication dialog till the dialog is dismissed by the authentication input Since
	 * this dialog will block the following steps of proceeding till the dialog is dismissed, we are going to active an
	 * asynchronous thread to handle this and then proceed
	 * 
	 * @param username
	 * @param password
	 * @param doItAferNSeconds
	 *        Do NOT process the basic authentication immediate, because we may need to do some setup in the page, so
	 *        limit the delay to do it in this period of time
	 */
	public static void handleBrowserBasicAuthenticationDialog(final String username, final String password,
			final int doItAferNSeconds)
	{
		// A separate thread is used because the dialog blocks the caller until it is dismissed;
		// this method returns right after start.
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				// The delay lets the caller trigger the dialog first, so that the keystrokes reach
				// it.
				WaitUtil.sleep(doItAferNSeconds);
				String message = " process browser basic authentication dialog with " + username;
				logger.log(message);
				handleBrowserBasicAuthenticationDialog(username, password);
			}

			private void handleBrowserBasicAuthenticationDialog(String username, String password)
			{
				RobotUtil.sendKeys(username);
				WaitUtil.sleep(1L);
				RobotUtil.tab();
				WaitUtil.sleep(1L);
				RobotUtil.sendKeys(password);
				WaitUtil.sleep(1L);
				// Tab moves focus past the password field; Linux needs one more Tab before Enter.
				RobotUtil.tab();
				WaitUtil.sleep(1L);
				boolean isLinux = AutomationClientOS.isLinux();
				if (isLinux)
				{
					RobotUtil.tab();
					WaitUtil.sleep(1L);
				}
				RobotUtil.enter();
			}
		};
		t.start();
	}
}
