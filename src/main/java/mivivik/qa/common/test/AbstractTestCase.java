/*
 * Gives test classes a common base that logs PASS/FAIL/WARN results before handing them to the
 * superclass, and adds helpers for shared data, assertions, polling and reflective method calls.
 * Loading the class runs ConfigurationManager.init and reformats the root java.util.logging
 * handlers before any instance exists. Each constructor then passes the new instance to
 * ConfigurationManager.pushToTestContainer. beforeAll runs in a fixed order: superclass setup,
 * then the once-per-session setupBeforeAllSuites hook, then the session-wide overriding properties
 * are copied over this case's prop. The once-only flag, the overriding properties and the shared
 * data go through RuntimeSharing's static methods rather than instance fields, which is what lets
 * a value set by one test case be seen by the next.
 */
package mivivik.qa.common.test;

import mivivik.qa.TestCase;
import mivivik.qa.common.annotation.BUG;
import mivivik.qa.common.configuration.ConfigurationManager;
import mivivik.qa.common.configuration.TestContext;
import mivivik.qa.common.dataobject.PairValue;
import mivivik.qa.common.exception.AssertException;
import mivivik.qa.common.exception.VerificationException;
import mivivik.qa.common.ext.TestFrameworkExtension;
import mivivik.qa.common.logging.ITestLogger;
import mivivik.qa.common.logging.LoggerFactory;
import mivivik.qa.common.util.PropertyUtil;
import mivivik.qa.common.util.StringUtil;
import mivivik.qa.common.util.WaitUtil;
import mivivik.qa.configuration.RuntimeSharing;

import java.lang.reflect.Method;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Logger;

public abstract class AbstractTestCase extends TestCase implements ITestContainer
{
	private static final long serialVersionUID = -1198029326548026110L;
	/**
	 * Initialized before the constructor body runs, so it is already set when
	 * ConfigurationManager.pushToTestContainer receives this instance.
	 */
	protected final ITestLogger logger = LoggerFactory.getLogger(this);
	
	@Override
	public ITestLogger logger()
	{
		return logger;
	}
	
	@Override
	public void setPropeties(Properties properties) {
		// Merges rather than replaces: keys in properties overwrite the same keys in prop, and
		// other keys keep their current values.
		prop.putAll(properties);
	}

	private static void overwriteTestFrameworkLoggerFormat()
	{
		// The empty name selects the java.util.logging root logger, so the new formatter applies
		// to every logger whose records propagate up to the root handlers.
		Logger logger = Logger.getLogger(""); //$NON-NLS-1$
		Handler[] handles = logger.getHandlers(); 
		for (Handler handler : handles) 
		{
			handler.setFormatter(new TestFrameworkExtension.TestFrameworkExtensionLogFormatter());
		}
	}

	protected Properties automationSessionScopeProperties()
	{
		// The once-only flag and the overriding properties are stored in this object, so both
		// depend on each call returning the same Properties instance; a subclass can override this
		// to change that scope.
		return RuntimeSharing.systemProperties();
	}

	@Override
	public void beforeAll()
	{	
		// Overriding properties are applied last so that their values win over anything already in
		// prop, including values loaded by the superclass setup.
		callBeforeAllOfSuper();
		callSetupBeforeAllSuites();
		overrideTestCasePropeties();
	}
	
	private void callBeforeAllOfSuper()
	{
		try {
			// Checked exceptions from the superclass are wrapped in a RuntimeException because
			// this override declares none.
			super.beforeAll();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected String currentTestName()
	{
		String testName = TestContext.currentTestName();
		
		return testName; 
	}
	
	static {
		// Runs once when the class is loaded, before any constructor, so ConfigurationManager.init
		// precedes the first pushToTestContainer call.
		ConfigurationManager.init();

		overwriteTestFrameworkLoggerFormat();
	}

	public AbstractTestCase()
	{
		ConfigurationManager.pushToTestContainer(this);
	}
	
	protected void logStep(String msg)
	{
		logger.logStep(msg);
	}
	
	protected void logTestStart()
	{
		logger.testStart(currentTestName());
	}
	
	protected void logTestStart(String description)
	{
		logger.testStart(currentTestName(), description);
	}
	
	protected void logLocalTeardownStart()
	{
		logger.localTeardownStart(currentTestName());
	}
	
	protected void logLocalTeardownEnd()
	{
		logger.localTeardownEnd(currentTestName());
	}
	
	protected void logLocalSetupStart()
	{
		logger.localSetupStart(currentTestName());
	}
	
	protected void logLocalSetupEnd()
	{
		logger.localSetupEnd(currentTestName());
	}
	
	protected void logCommonSetupStart()
	{
		logger.commonSetupStart(currentTestName());
	}
	
	protected void logCommonSetupEnd()
	{
		logger.commonSetupEnd(currentTestName());
	}
	
	protected void logCommonTeardownStart()
	{
		logger.commonTeardownStart(currentTestName());
	}
	
	protected void logCommonTeardownEnd()
	{
		logger.commonTeardownEnd(currentTestName());
	}
	
	protected void logTestEnd()
	{
		logger.testEnd(currentTestName());
	}
	
	protected void log(Object obj)
	{
		logger.log(obj);
	}
	
	@Override
	public void reportPass(String message)
	{
		logger.log("PASS: " + message); 
		// The blank line separates each passed verification from the log output that follows it.
		logger.log(""); 
		super.reportPass(message);
	}

	@Override
	public void reportFail(String message)
	{
		logger.log("FAIL: " + message); 
        // getTestBugs reads the BUG entries on the reflectively invoked test method; if that
        // method cannot be found, the array is empty and only the FAIL line is logged.
        BUG[] bugs = getTestBugs();
		if(bugs.length > 0) {
			logger.log("There are some of known bugs:");
			for(BUG bug : bugs)
			{
				logger.log("Bug id=\"" + bug.id() + "\", description=\"" +  bug.description() + "\"");
			}
		}
		super.reportFail(message);
	}

	@Override
	public void reportWarning(String message)
	{
		logger.log("WARN: " + message); 
		super.reportWarning(message);
	}
	
	protected void reportVPResult(boolean result, String vpMessage, boolean throwExceptionWhenResultFalse)
	{
        if (result) 
        {
            reportPass(vpMessage);
        }
        else
        {
            // The failure is reported before the optional VerificationException, so it is recorded
            // even when the throw ends the test.
            reportFail(vpMessage);
            if(throwExceptionWhenResultFalse) {
            	throw new VerificationException(vpMessage);
            }
        }
	}
	
	protected void reportVPResultWarning(boolean result, String vpMessage, boolean throwExceptionWhenResultFalse)
	{
        if (result) 
        {
            reportPass(vpMessage);
        }
        else
        {
        	// A failed check is logged as WARN and then sent through reportPass, so it never
        	// counts as a failure; the log shows both "WARN: msg" and "PASS: WARN: msg".
        	logger.log("WARN: " + vpMessage); 
            reportPass("WARN: " + vpMessage);
            if(throwExceptionWhenResultFalse) {
            	throw new VerificationException(vpMessage);
            }
        }
	}
	
	protected void reportVPResult(boolean result, String vpMessage)
	{
		reportVPResult(result, vpMessage, false);
	}
	
	protected void reportVPResultWarning(boolean result, String vpMessage)
	{
		reportVPResultWarning(result, vpMessage, false);
	}
	
	protected void reportVPResult(PairValue<Boolean, String> result_with_message)
	{
		// A null first value fails here with a NullPointerException when the Boolean is unboxed.
		boolean result = result_with_message.first;
		String vpMessage = result_with_message.second;
		reportVPResult(result, vpMessage, false);
	}
	
	protected void setSharedData(String key, Object obj)
	{
		// A multi-line value starts on its own line after the key, for example "Set shared data
		// [k] : \r\nline1\nline2", so it stays readable in the log.
		String newLine = StringUtil.isMultipleLines(obj) ? "\r\n" : ""; 
		String log = "Set shared data [" + key + "] : " + newLine + obj; 
		logger.log(log);
		RuntimeSharing.setSharedData(key, obj);
	}
	
	/**
	 * Unlike the Object overload, this one writes the value without logging it.
	 */
	protected void setSharedData(String key, boolean value)
	{
		RuntimeSharing.setSharedData(key, value);
	}
	
	protected boolean isSharedDataDefined(String key)
	{
		return RuntimeSharing.isSharedDataDefined(key);
	}
	
	protected <T> T getSharedData(String key)
	{
		Object value = RuntimeSharing.getSharedData(key);
		if (value == null)
		{
			String log = "No shared data with key [" + key + "]"; 
			logger.log(log);
		}
		else
		{
			String stringValue = StringUtil.valueOf(value);
			String newLine = StringUtil.isMultipleLines(stringValue) ? "\r\n" : ""; 
			String log = "Get shared data [" + key + "] : " + newLine + stringValue; 
			logger.log(log);
		}
		// The cast is unchecked, so a wrong T does not fail here; the ClassCastException appears
		// where the caller assigns the result. A missing key returns null.
		@SuppressWarnings("unchecked")
		T result =  (T) value; 
		return result;
	}
	
	public void mergeProperties(Properties prop)
	{
		this.prop.putAll(prop);
	}
	
	protected void removeSharedData(String key)
	{
		RuntimeSharing.removeSharedData(key);
	}

	protected String getSharedString(String key)
	{
		// Casts directly and does not log, so a stored value that is not a String throws
		// ClassCastException here.
		return (String) RuntimeSharing.getSharedData(key);
	}
	
	protected boolean getSharedBoolean(String key)
	{
		return RuntimeSharing.getSharedBoolean(key);
	}
	
	protected void putSharedString(String key, String value)
	{
		RuntimeSharing.putSharedString(key, value);
	}
	
	@Override
	public final Properties getProperties() {
		// Returns the live prop object, so callers' changes affect this test case directly.
		return prop;
	}

	protected String resource(String key)
    {
        // A missing key is an error here rather than a null: the exception names the key, so a
        // misspelled resource key fails at once.
        String v = getProperty(key);
        if (v == null)
        {
            throw new RuntimeException("The value for key '" + key + "' does not exist in the resource repository");
        }
        return v;
    }
	
	private void callSetupBeforeAllSuites()
	{
	    // Locks on the class object so concurrent beforeAll calls in this JVM check and set the
	    // flag as one step. The flag is set before setupBeforeAllSuites runs, so a setup that
	    // throws is not retried by later test cases.
	    synchronized (AbstractTestCase.class) 
	    {
        	boolean invoked = isSetupBeforeAllSuitesInvoked();
        	
        	if (invoked)
        	{
        		return;
        	}
        	else
        	{
        		markSetupBeforeAllSuitesInvoked();
        	}
        	
        	try
        	{
                setupBeforeAllSuites();
            } 
	        catch (Exception e) 
	        {
	            // The exception is logged and swallowed, so beforeAll still applies the overriding
	            // properties when session setup fails.
	            logger.log("ERROR : failed in setup before all suites : " + e);
	            e.printStackTrace();
	        }
        }
	}

	/**
	 * Both are keys into the session-scope Properties; the first holds the string "true", and the
	 * second holds a whole Properties object stored as a value.
	 */
	private final String KEY_SETUP_BEFORE_ALL_SUITES = "SETUP_BEFORE_ALL_SUITES.invoked";

	private final String KEY_TESTCASE_OVERRIDING_PROPERTIES = "TESTCASE_OVERRIDING_PROPERTIES";

	private boolean isSetupBeforeAllSuitesInvoked() 
	{
		String key = KEY_SETUP_BEFORE_ALL_SUITES;
		Properties propAutomationSessionScope = automationSessionScopeProperties();
		// Defaults to false when the key is absent, so the first test case in a session runs
		// setupBeforeAllSuites.
		boolean invoked = PropertyUtil.getBoolean(propAutomationSessionScope, key, false);
		return invoked;
	}
	
	private void markSetupBeforeAllSuitesInvoked()
	{
		Properties propAutomationSessionScope = automationSessionScopeProperties();
		propAutomationSessionScope.setProperty(KEY_SETUP_BEFORE_ALL_SUITES, "true");
	}

	private Properties getTestCaseOverridingProperties() 
	{
		Properties propAutomationSessionScope = automationSessionScopeProperties();
		// The value was stored with put, not setProperty, so get returns the Properties object
		// itself.
		Properties propToOverride = (Properties) propAutomationSessionScope.get(KEY_TESTCASE_OVERRIDING_PROPERTIES);
		if(propToOverride == null)
		{
			// This fresh empty instance is not stored; only setTestCaseOverridingProperties writes
			// a set back.
			propToOverride = new Properties();
		}
		return propToOverride;
	}
	
	protected final void addTestCaseOverridingProperties(Properties overridingProperties) 
	{
		// Read-modify-write: new entries replace cached ones with the same key, and the merged set
		// is stored back so that each later beforeAll applies it.
		Properties propCached = getTestCaseOverridingProperties();
		propCached.putAll(overridingProperties);
		setTestCaseOverridingProperties(propCached);
	}
	
	protected final void setTestCaseOverridingProperties(Properties overridingProperties) 
	{
		Properties propAutomationSessionScope = automationSessionScopeProperties();
		// Replaces the whole cached set and drops earlier entries, unlike
		// addTestCaseOverridingProperties.
		propAutomationSessionScope.put(KEY_TESTCASE_OVERRIDING_PROPERTIES, overridingProperties);
	}
	
	private void overrideTestCasePropeties()
	{
		Properties propToOverride = getTestCaseOverridingProperties();
		if(propToOverride != null)
		{
			prop.putAll(propToOverride);
		}
	}

	/**
	 * Called from callSetupBeforeAllSuites, and only while the session flag is unset; whatever it
	 * throws is logged, not propagated.
	 */
	protected abstract void setupBeforeAllSuites();
	
	public void assertTrue(boolean actualResult, String purpose)
	{
		boolean expectedResult = true;
		assertPoint(actualResult, expectedResult, purpose);
	}
	
	public void assertFalse(boolean actualResult, String purpose)
	{
		boolean expectedResult = false;
		assertPoint(actualResult, expectedResult, purpose);
	}

	public void assertPoint(boolean actualResult, boolean expectedResult, String purpose)
	{
		// A mismatch throws AssertException without calling reportFail; only a pass is logged.
		boolean pass = (actualResult == expectedResult);
		if(! pass ){
			throw new AssertException(purpose);
		}
		logger.log("Assert PASS : " + purpose); //$NON-NLS-1$
	}
	
	/**
	 * Invokes the named method repeatedly until it returns a non-empty result
	 * or the maximum loop count is reached.
	 */
	protected String loopRunUntilResultNotEmpty(String methodName, Object parameter1, Object parameter2, int maxLoopCount)
	{
		int loopCount = 1;
		String actualResult = "";
		long startTime = System.currentTimeMillis();
		// loopCount is tested before it is incremented, so the body runs at most maxLoopCount
		// times: with 3 the tests are 1<=3, 2<=3, 3<=3, then 4<=3 stops. A value of 0 or less
		// skips the loop and returns "".
		while (loopCount++ <= maxLoopCount)
		{
			// Trimming means a whitespace-only result counts as empty and the loop keeps trying.
			actualResult = StringUtil.nonNull(invokeTwoParameterMethod(methodName, parameter1, parameter2)).trim();
			// The logged count is loopCount after its increment, so the first attempt logs 2;
			// elapsed milliseconds are integer-divided into whole seconds.
			logger.log("Loop elapse time is: " + (System.currentTimeMillis() - startTime)/1000 + "s. of the " + loopCount);
            if(StringUtil.isNotEmpty(actualResult))
			{
				break;
			}
			// The pause follows every unsuccessful attempt, including the last one; a successful
			// attempt breaks out first.
			WaitUtil.sleep(30);
		}
		return actualResult;
	}
	
	protected String loopRunUntilResultNotEmpty(String methodName, Object parameter1, Object parameter2, Object parameter3, Object parameter4, int maxLoopCount)
	{
		int loopCount = 1;
		String actualResult = "";
		long startTime = System.currentTimeMillis();
		while (loopCount++ <= maxLoopCount)
		{
			actualResult = StringUtil.nonNull(invokeForeParameterMethod(methodName, parameter1, parameter2, parameter3, parameter4)).trim();
			logger.log("Loop elapse time is: " + (System.currentTimeMillis() - startTime)/1000 + "s. of the " + loopCount);
            if(StringUtil.isNotEmpty(actualResult))
			{
				break;
			}
			WaitUtil.sleep(30);
		}
		return actualResult;
	}
	
	/**
	 * Invokes the named method repeatedly until its result contains the expected
	 * text or the maximum loop count is reached.
	 */
	protected String loopRun(String methodName, Object parameter1, Object parameter2, int maxLoopCount, String expectedResult)
	{
		int loopCount = 1;
		String actualResult = "";
		long startTime = System.currentTimeMillis();
		while (loopCount++ <= maxLoopCount)
		{
			actualResult = StringUtil.nonNull(invokeTwoParameterMethod(methodName, parameter1, parameter2)).trim();
			logger.log("Loop elapse time is: "  + (System.currentTimeMillis() - startTime)/1000 + "s.of the " + loopCount);
            // contains is a substring test, so an expectedResult of "OK" also matches "NOT OK"; a
            // null expectedResult throws NullPointerException.
            if(actualResult.contains(expectedResult))
			{
				break;
			}
			WaitUtil.sleep(30);
		}
		return actualResult;
	}

	/**
	 * Like loopRun, but also stops as soon as the result contains any of the break statuses.
	 */
	protected String loopRun(String methodName, Object parameter1, Object parameter2, int maxLoopCount, String expectedResult, String[] breakStatus)
	{
		int loopCount = 1;
		String actualResult = "";
		long startTime = System.currentTimeMillis();
		while (loopCount++ <= maxLoopCount)
		{
			actualResult = StringUtil.nonNull(invokeTwoParameterMethod(methodName, parameter1, parameter2)).trim();
			logger.log("Loop elapse time is: "  + (System.currentTimeMillis() - startTime)/1000 + "s.of the " + loopCount);
            if(actualResult.contains(expectedResult))
			{
				break;
			}
			// Break statuses are checked only after the expected text misses, so the expected text
			// wins when both appear; a null breakStatus array throws NullPointerException here.
			boolean toBreakWhileLoop = false;
			for (String breakString : breakStatus) 
			{
				if(StringUtil.contains(actualResult, breakString)) {
					toBreakWhileLoop = true;
					break;
				}
			}
			if(toBreakWhileLoop) {
				break;
			}
			WaitUtil.sleep(30);
		}
		return actualResult;
	}

	protected String loopRun(String methodName, Object parameter1, Object parameter2, Object parameter3, int maxLoopCount, String expectedResult, String[] breakStatus)
	{
		int loopCount = 1;
		String actualResult = "";
		long startTime = System.currentTimeMillis();
		while (loopCount++ <= maxLoopCount)
		{
			actualResult = StringUtil.nonNull(invokeThreeParameterMethod(methodName, parameter1, parameter2, parameter3)).trim();
			logger.log("Loop elapse time is: "  + (System.currentTimeMillis() - startTime)/1000 + "s.of the " + loopCount);
            if(actualResult.contains(expectedResult))
			{
				break;
			}
			boolean toBreakWhileLoop = false;
			for (String breakString : breakStatus) 
			{
				if(StringUtil.contains(actualResult, breakString)) {
					toBreakWhileLoop = true;
					break;
				}
			}
			if(toBreakWhileLoop) {
				// Returning here has the same effect as the break used in the two-parameter
				// overload.
				return actualResult;
			}
			WaitUtil.sleep(30);
		}
		return actualResult;
	}

	protected String loopRun(String methodName, String parameter, int maxLoopCount, String expectedResult, String[] breakStatus)
	{
		int loopCount = 1;
		String actualResult = "";
		long startTime = System.currentTimeMillis();
		while (loopCount++ <= maxLoopCount)
		{
			actualResult = StringUtil.nonNull(invokeOneParameterMethod(methodName, parameter)).trim();
			logger.log("Loop elapse time is: "  + (System.currentTimeMillis() - startTime)/1000 + "s. of the " + loopCount);
            if(actualResult.contains(expectedResult))
			{
				break;
			}
			boolean toBreakWhileLoop = false;
			for (String breakString : breakStatus) 
			{
				if(StringUtil.contains(actualResult, breakString)) {
					toBreakWhileLoop = true;
					break;
				}
			}
			if(toBreakWhileLoop) {
				return actualResult;
			}
			WaitUtil.sleep(30);
		}
		return actualResult;
	}
	
	protected String loopRunUntilResultNotEmpty(String methodName, Object parameter, int maxLoopCount)
	{
		int loopCount = 1;
		String actualResult = "";
		long startTime = System.currentTimeMillis();
		while (loopCount++ <= maxLoopCount)
		{
			actualResult = StringUtil.nonNull(invokeOneParameterMethod(methodName, parameter)).trim();
			// Unlike the other loops, this overload logs only the elapsed time, not the count.
			logger.log("Loop elapse time is: " + (System.currentTimeMillis() - startTime)/1000 + "s.");
            if(StringUtil.isNotEmpty(actualResult))
			{
				break;
			}
			WaitUtil.sleep(30);
		}
		return actualResult;
	}

	protected String loopRun(String methodName, String parameter, int maxLoopCount, String expectedResult)
	{
		int loopCount = 1;
		String actualResult = "";
		long startTime = System.currentTimeMillis();
		while (loopCount++ <= maxLoopCount)
		{
			actualResult = StringUtil.nonNull(invokeOneParameterMethod(methodName, parameter)).trim();
			logger.log("Loop elapse time is: "  + (System.currentTimeMillis() - startTime)/1000 + "s. of the " + loopCount);
            if(actualResult.contains(expectedResult))
			{
				break;
			}
			WaitUtil.sleep(30);
		}
		return actualResult;
	}
	
	/**
	 * Looks up a public method of this test case by name and argument classes
	 * and invokes it, returning its result as a String.
	 * @param methodName
	 * @param parameter
	 * @return
	 */
	protected String invokeOneParameterMethod(String methodName, Object parameter) 
	{
		String testCaseClass = this.getClass().getName();
		Class<?> classOfThisObject = this.getClass();
		try
		{
			// getMethod finds public methods, inherited ones included, by the exact runtime
			// classes of the arguments: an Integer argument does not match a method declared with
			// int, and a HashMap argument does not match one declared with Map.
			Method method = classOfThisObject.getMethod(methodName, parameter.getClass());
			String actualResult;
			// A non-String return value, a null parameter, a missing method or an exception from
			// the target all end in the RuntimeException below with the cause attached; the
			// target's own exception arrives wrapped in InvocationTargetException.
			actualResult = (String) method.invoke(this, parameter);
			return actualResult;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error finding or executing method " + methodName + " on this object of class " + testCaseClass, e);
		}
	}

	/**
	 * @param methodName
	 * @param parameter1
	 * @param parameter2
	 * @return
	 */
	protected String invokeTwoParameterMethod(String methodName, Object parameter1, Object parameter2)
	{
		String testCaseClass = this.getClass().getName();
		Class<?> classOfThisObject = this.getClass();
		try
		{
			// Uses the same exact-class lookup as invokeOneParameterMethod, with the argument
			// classes in call order.
			Method method = classOfThisObject.getMethod(methodName, parameter1.getClass(), parameter2.getClass());
			String actualResult;
			actualResult = (String) method.invoke(this, parameter1, parameter2);
			return actualResult;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error finding or executing method " + methodName + " on this object of class " + testCaseClass, e);
		}
	}
	
	/**
	 * @param methodName
	 * @param parameter1
	 * @param parameter2
	 * @param parameter3
	 * @return
	 */
	protected String invokeThreeParameterMethod(String methodName, Object parameter1, Object parameter2, Object parameter3)
	{
		String testCaseClass = this.getClass().getName();
		Class<?> classOfThisObject = this.getClass();
		try
		{
			Method method = classOfThisObject.getMethod(methodName, parameter1.getClass(), parameter2.getClass(), parameter3.getClass());
			String actualResult;
			actualResult = (String) method.invoke(this, parameter1, parameter2, parameter3);
			return actualResult;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error finding or executing method " + methodName + " on this object of class " + testCaseClass, e);
		}
	}
	
	/**
	 * @param methodName
	 * @param parameter1
	 * @param parameter2
	 * @param parameter3
	 * @param parameter4
	 * @return
	 */
	protected String invokeForeParameterMethod(String methodName, Object parameter1, Object parameter2, Object parameter3, Object parameter4)
	{
		String testCaseClass = this.getClass().getName();
		Class<?> classOfThisObject = this.getClass();
		try
		{
			Method method = classOfThisObject.getMethod(methodName, parameter1.getClass(), parameter2.getClass(), parameter3.getClass(), parameter4.getClass());
			String actualResult;
			actualResult = (String) method.invoke(this, parameter1, parameter2, parameter3, parameter4);
			return actualResult;
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error finding or executing method " + methodName + " on this object of class " + testCaseClass, e);
		}
	}

	protected String getTestLinkID() 
	{
		String testLinkID = "";
		
		StackTraceElement[] ste = {};
		int i = 0;
		
		try 
		{
			// Index 0 is getStackTrace itself and higher indices are callers, so the search starts
			// from the innermost frames.
			ste = Thread.currentThread().getStackTrace();

			// the frame just above the reflective invoke0 is the running test method
			for(; i < ste.length; ++i) {
				if(ste[i].getMethodName().contains("invoke0")) {  //$NON-NLS-1$
					break;	
				}
			}
			
			// If no invoke0 frame exists, i equals ste.length and the lookup runs against the
			// outermost frame's class instead.
			for (Method method : Class.forName(ste[i - 1].getClassName()).getDeclaredMethods())
			{
				// Matching uses the name only and ignores case, so with overloads the first
				// declared match is taken, and getDeclaredMethods returns methods in no fixed
				// order.
				if (method.getName().equalsIgnoreCase(ste[i - 1].getMethodName()))
				{
					// This TestCase is the annotation type, not the superclass imported above,
					// hence the full name; a method without it yields null, and the
					// NullPointerException lands in the catch, leaving "".
					testLinkID = method.getAnnotation(mivivik.qa.common.annotation.TestCase.class).TESTLINK_IDs();
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			// The whole captured stack is logged so the caller chain that defeated the lookup can
			// be seen.
			log("Fail to retrieve test link ID, please correct following method stack caller:");
			for(StackTraceElement ele : ste) 
			{
				log("The method " + ele.getMethodName() + " is called from " + ele.getClassName());
			}
		}

		return testLinkID;
	}

	protected BUG[] getTestBugs() 
	{
		// Any lookup failure returns this empty array, which reportFail treats as having no known
		// bugs.
		BUG[] bugs = {};
		
		StackTraceElement[] ste = {};
		int i = 0;
		
		try 
		{
			ste = Thread.currentThread().getStackTrace();

			for(; i < ste.length; ++i) {
				if(ste[i].getMethodName().contains("invoke0")) {  //$NON-NLS-1$
					break;	
				}
			}
			
			for (Method method : Class.forName(ste[i - 1].getClassName()).getDeclaredMethods())
			{
				if (method.getName().equalsIgnoreCase(ste[i - 1].getMethodName()))
				{
					bugs = method.getAnnotation(mivivik.qa.common.annotation.TestCase.class).BUGs();
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			log("Fail to retrieve test bugs, please correct following method stack caller:");
			for(StackTraceElement ele : ste) 
			{
				log("The method " + ele.getMethodName() + " is called from " + ele.getClassName());
			}
		}

		return bugs;
	}
}
