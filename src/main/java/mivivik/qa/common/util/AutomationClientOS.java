/*
 * Gathers static host helpers for test runs: OS detection from the os.name property, home and
 * download paths, running a command, editing /etc/hosts and mailing test owners. Platform checks
 * steer most calls: sendmail and notifyDevelopers return at once on Windows, and the hosts edit
 * goes to a per-OS method. notifyDevelopers reads the @TestOwner values of the current test
 * container from TestContext, joins them into a recipient list and passes a framed message to
 * sendmail, which pipes it to the sendmail program. Mail and notification failures are printed or
 * swallowed rather than thrown, whereas runCommand wraps any failure in a RuntimeException.
 */
package mivivik.qa.common.util;

import mivivik.qa.common.annotation.TestOwner;
import mivivik.qa.common.configuration.TestContext;
import mivivik.qa.common.test.ITestContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class AutomationClientOS
{
	public static boolean isWindows()
	{
		String windows = "WINDOWS";
		String osName = osName().toUpperCase();
		// Case-insensitive substring match, so any os.name containing "windows", such as "Windows
		// 10", counts as Windows.
		if (osName.indexOf(windows) >= 0)
		{
			return true;
		}
		return false;
	}

	public static boolean isLinux()
	{
		// Any name without "windows" counts as Linux here, so for example "Mac OS X" also gives
		// true.
		return !isWindows();
	}

	public static String osName()
	{
		String value = System.getProperty("os.name");
		return value;
	}

	public static void sendmail(String to, String subject, String content)
	{
		if (isWindows())
		{
			return;
		}
		else
		{
			sendmail_linux(to, subject, content);
		}
	}

	private static void sendmail_linux(String to, String subject, String content)
	{
		try
		{
			// With -t, sendmail takes the recipients from the To: header written below rather than
			// from arguments.
			Process p = Runtime.getRuntime().exec(new String[]
			{ "sendmail", "-t" });
			OutputStreamWriter os = new OutputStreamWriter(p.getOutputStream(), "utf-8");
			os.write("To: ");
			os.write(to);
			os.write("\n");
			os.write("Subject: " + subject + "\n");
			// The empty line ends the headers; everything after it is the body.
			os.write("\n");
			os.write(content);
			// Closing the stream gives sendmail end of input, which it needs before it sends and
			// exits, so waitFor has to come after this.
			os.close();
			p.waitFor();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String userHome()
	{
		if (isWindows())
		{
			return userHomeWindows();
		}
		else
		{
			return userHomeLinux();
		}
	}

	private static String userHomeLinux()
	{
		// Ends with a separator so callers can append a name directly, e.g. "/home/qa/" +
		// "Downloads/".
		return System.getProperty("user.home") + File.separator;
	}

	private static String userHomeWindows()
	{
		return System.getProperty("user.home") + File.separator;
	}

	public static String defaultDownloadFolder()
	{
		return userHome() + "Downloads" + File.separator;
	}

	public static String runCommand(String command) {
		try {
			// exec(String) splits the command on whitespace and runs it without a shell, so pipes,
			// redirects and quoting are not interpreted.
			Process process = Runtime.getRuntime().exec(command);

			InputStream inputSt = process.getInputStream();
			InputStream errorSt = process.getErrorStream();
			BufferedReader intputReader = new BufferedReader(new InputStreamReader(inputSt));
			// stderr is drained on its own thread, so a command that fills its pipe before ending
			// stdout does not block.
			StringPrinter errorPrinter = new StringPrinter(errorSt);
			errorPrinter.start();
			String line = null;
			String cmdOutput = "";
			// The result is all of stdout followed by all of stderr, each line ending in \n, not
			// interleaved; stderr comes trimmed, as from CmdUtil.
			while ((line = intputReader.readLine()) != null) {
				cmdOutput += line + "\n";
			}
			intputReader.close();
			String errorOutput = errorPrinter.getContent();
			if (!errorOutput.isEmpty())
				cmdOutput += errorOutput + "\n";
			// Waits for exit only after both streams are drained; the exit status is discarded, so
			// only text reaches the caller.
			process.waitFor();
			return cmdOutput;
		} catch (Exception e) {
			// Any failure, including an interrupted waitFor, reaches the caller as an unchecked
			// RuntimeException wrapping the cause.
			throw new RuntimeException(e);
		}
	}
	/**
	 * Get a list of system environment variables. The environment variables available vary depending on platforms and
	 * hosts.
	 * 
	 * @return
	 */
	public static Map<String, String> getSystemEnvironment()
	{
		Map<String, String> env = System.getenv();
		return env;
	}

	/**
	 * Get system properties. For more information, please see the values of System.getProperties().
	 * 
	 * @return
	 */
	public static Properties getSystemProperties()
	{
		Properties prop = System.getProperties();
		return prop;
	}

	public static void ensureLineInSystemHostsFile(String line)
	{
		if (isWindows())
		{
			ensureLineInSystemHostsFile_Windows(line);
		}
		else
		{
			ensureLineInSystemHostsFile_Linux(line);
		}
	}

	public static void ensureLineInSystemHostsFile_Windows(String line)
	{

	}

	public static void ensureLineInSystemHostsFile_Linux(String line)
	{
		// An empty line, as judged by StringUtil.isEmpty, leaves the file unread and unchanged.
		if (StringUtil.isEmpty(line))
		{
			return;
		}
		String fileHosts = "/etc/hosts";
		String hosts = FileSystemUtil.readFile(fileHosts);
		List<String> lines = StringUtil.parseLines(hosts);
		for (String aLine : lines)
		{
			aLine = aLine.trim();
			if (aLine.startsWith("#"))
			{
				continue;
			}
			if (aLine.equalsIgnoreCase(line.trim()))
			{
				return;
			}
		}
		// The whole file is rewritten with the new entry appended after a \r\n separator, as
		// passed in and untrimmed.
		hosts += "\r\n" + line;
		FileSystemUtil.writeFile(fileHosts, hosts);
	}

	/**
	 * The @TestOwner values of the current test: its method named currentTestName, else its class.
	 */
	private static List<String> testOwners(String currentTestName)
	{
		List<String> owners = new ArrayList<String>();
		ITestContainer tc = TestContext.currentTestContainer(true);
		if (tc == null)
			return owners;
		// The class-level annotation is the fallback; a public method (getMethods includes
		// inherited ones) with the test's name and its own @TestOwner replaces it, the last such
		// overload found winning.
		TestOwner owner = tc.getClass().getAnnotation(TestOwner.class);
		for (Method m : tc.getClass().getMethods())
		{
			if (m.getName().equals(currentTestName) && m.isAnnotationPresent(TestOwner.class))
				owner = m.getAnnotation(TestOwner.class);
		}
		// All three annotation fields are gathered in order and empties dropped, e.g. value "a@x",
		// testAreaOwner "", automationDeveloper "b@x" gives [a@x, b@x].
		for (String o : owner == null ? new String[0] : new String[] { owner.value(), owner.testAreaOwner(), owner.automationDeveloper() })
		{
			if (StringUtil.isNotEmpty(o))
				owners.add(o);
		}
		return owners;
	}

	private static String testOwnersEmailList(String currentTestName)
	{
		List<String> owners = testOwners(currentTestName);
		if (owners != null && !owners.isEmpty())
		{
			StringBuilder emailList = new StringBuilder();
			for (String owner : owners)
			{
				// Space-separated with a trailing space, e.g. "a@x b@x "; this string becomes the
				// To: header.
				emailList.append(owner + " ");
			}
			return emailList.toString();
		}
		else
		{
			// null rather than an empty string signals no owners, which notifyDevelopers treats as
			// nothing to send.
			return null;
		}
	}

	/**
	 * Notify developers via email
	 * 
	 * @param currentTestName
	 * @param subject
	 * @param message
	 */
	public static void notifyDevelopers(String currentTestName, String subject, String message)
	{
		if (isWindows())
		{
			return;
		}
		try
		{
			String to = testOwnersEmailList(currentTestName);
			if (StringUtil.isEmpty(to))
			{
				return;
			}

			StringBuilder sbBody = new StringBuilder();

			sbBody.append("Hi Owner,\n");
			sbBody.append("\n");
			sbBody.append("Please take a look what's happening in the automation run based on below information.             \n");
			sbBody.append("\n");
			sbBody.append("--------------------------------------------------------------------------------------------------\n");

			// The message is placed as given and the closing rule line follows it directly, so a
			// message without a trailing newline runs into that line.
			sbBody.append(message);

			sbBody.append("--------------------------------------------------------------------------------------------------\n");
			sbBody.append("\n");
			sbBody.append("This email automatically sent out by sendmail of the automation client, please don't reply.\n");
			sbBody.append(TimeUtil.currentDateTime("yyyy-MM-dd HH.mm.ss.SSS zzz"));
			sendmail(to, subject, sbBody.toString());
		}
		catch (Exception e)
		{
			// ignore send mail error
		}

	}

	public static void notifyDevelopers(String currentTestName, String subject, Throwable e)
	{
		// Sends the full stack trace text of e as the body, through the same owner lookup and
		// Windows check.
		String stackTrace = StringUtil.fromException(e);
		notifyDevelopers(currentTestName, subject, stackTrace);
	}

	public static void main(String[] args)
	{
		System.out.println(osName());
		System.out.println("Is Windows: " + isWindows());
		System.out.println("Is Linux: " + isLinux());
		System.out.println("user home: " + userHome());
		System.out.println("default download folder: " + defaultDownloadFolder());
		System.out.println("System Environment : " + getSystemEnvironment());
		System.out.println("System Properties  : " + getSystemProperties());
		// On non-Windows hosts this sends a real mail through sendmail, so running main has that
		// side effect.
		sendmail("qa.owner@mail.example", "test email", "test and test and automation test : " + TimeUtil.currentDateTime());
	}

}
