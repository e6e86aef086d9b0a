/*
 * Runs an external command under a timeout and returns its exit status and output as a CmdResult.
 * runCmd starts the process, drains stdout and stderr on two StringPrinter threads, and waits for
 * exit on a pooled thread so that the wait can be bounded. Whatever the outcome, the finally block
 * cancels the wait, closes both streams, interrupts the readers and destroys the process.
 */
package mivivik.qa.common.util;

import mivivik.qa.common.logging.ITestLogger;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CmdUtil
{
	/**
	 * With no core threads and a SynchronousQueue, each submit reuses an idle thread or starts a
	 * new one, and idle threads end after 3 seconds.
	 */
	static ExecutorService pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 3L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

	public static final CmdResult runCmd(final String cmd, ITestLogger logger, boolean runInshell, int timeout)
	{
		Process process = null;
		InputStream stdoutInputStream = null;
		InputStream stderrInputStream = null;
		StringPrinter stdoutPrint = null;
		StringPrinter stderrPrint = null;
		Future<Integer> executeFuture = null;

		try
		{
			logger.log("Running: " + cmd);

			if (runInshell)
			{
				// Through /bin/sh -c the whole string is parsed by the shell, so pipes and
				// redirects work; otherwise exec splits it on whitespace.
				process = Runtime.getRuntime().exec(new String[]
				{ "/bin/sh", "-c", cmd });
			}
			else
			{
				process = Runtime.getRuntime().exec(cmd);
			}
			final Process p = process;
			// Closing stdin at once means a command that reads input sees end of file instead of
			// waiting.
			p.getOutputStream().close();
			stdoutInputStream = process.getInputStream();
			stderrInputStream = process.getErrorStream();

			stdoutPrint = new StringPrinter(stdoutInputStream);
			stdoutPrint.start();

			stderrPrint = new StringPrinter(stderrInputStream);
			stderrPrint.start();

			Callable<Integer> call = new Callable<Integer>()
			{
				@Override
				public Integer call() throws Exception
				{
					p.waitFor();
					return p.exitValue();
				}
			};

			executeFuture = pool.submit(call);

			// Blocks at most timeout seconds; e.g. timeout 30 on a command taking 45 seconds
			// throws TimeoutException and yields exit code -1.
			int exitCode = executeFuture.get(timeout, TimeUnit.SECONDS).intValue();

			String stdout = stdoutPrint.getContent();
			String stderr = stderrPrint.getContent();
			System.out.println("stdout");
			if (!StringUtil.isEmpty(stdout))
			{
				logger.log(stdout);
			}
			if (!StringUtil.isEmpty(stderr))
			{
				logger.log(stderr);
			}

			return new CmdResult(exitCode, stdout, stderr);
		}
		catch (IOException ex)
		{
			String errorMessage = "The command [" + cmd + "] execute failed";
			logger.log(errorMessage, ex);
			// Each caught failure returns -1 with null outputs, so callers must check getExitCode
			// before using the text; unchecked exceptions are not caught and propagate after the
			// finally block.
			return new CmdResult(-1, null, null);
		}
		catch (InterruptedException ex)
		{
			String errorMessage = "The command [" + cmd + "] did not complete due to an interrupted error";
			logger.log(errorMessage, ex);
			return new CmdResult(-1, null, null);
		}
		catch (ExecutionException ex)
		{
			String errorMessage = "The command [" + cmd + "] did not complete due to an execution error";
			logger.log(errorMessage, ex);
			return new CmdResult(-1, null, null);
		}
		catch (TimeoutException ex)
		{
			String errorMessage = "The command [" + cmd + "] timed out after " + timeout + " seconds";
			logger.log(errorMessage, ex);
			return new CmdResult(-1, null, null);
		}
		finally
		{
			if (executeFuture != null)
			{
				try
				{
					// Interrupts the pooled thread if it is still in waitFor, so a timed-out
					// command does not keep a pool thread.
					executeFuture.cancel(true);
				}
				catch (Exception ignore)
				{
					ignore.printStackTrace();
				}
			}
			if (stdoutInputStream != null)
			{
				closeQuietly(stdoutInputStream, logger);
				if (stdoutPrint != null)
				{
					if (!stdoutPrint.isInterrupted())
					{
						stdoutPrint.interrupt();
					}
				}
			}
			if (stderrInputStream != null)
			{
				closeQuietly(stderrInputStream, logger);
				if (stderrPrint != null)
				{
					if (!stderrPrint.isInterrupted())
					{
						stderrPrint.interrupt();
					}
				}
			}
			if (process != null)
			{
				// Runs on success too; after a normal exit it has no effect, while after a timeout
				// it stops the command.
				process.destroy();
			}
		}
	}

	private static void closeQuietly(Closeable c, ITestLogger logger)
	{
		try
		{
			if (c != null)
			{
				c.close();
			}
		}
		catch (IOException ex)
		{
			logger.log("Failed to close input stream", ex);
		}
	}
}
