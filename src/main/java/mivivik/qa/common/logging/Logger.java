/*
 * Turns test lifecycle events into log lines. Each marker method builds a 100-column underscore
 * banner and passes it through log(Object) and log(String) to the single abstract log(String,
 * Throwable), which LogWrapper implements over a log4j logger. A per-thread step counter, stored
 * as a string in RuntimeSharing, is set to 0 by testStart and to -2 by testEnd and local teardown
 * start, and logStep increments it. Step lines carry the $Step$ token; while the step is positive,
 * LogWrapper indents every other message, then swaps the token for "Step".
 */
package mivivik.qa.common.logging;

import mivivik.qa.common.util.StringUtil;
import mivivik.qa.configuration.RuntimeSharing;

public abstract class Logger implements ITestLogger{
	public enum LoggerType{
		CONSOLE,
		COMBINE
	}
	
	@Override
	public final void log(Object obj){
		// String.valueOf turns null into "null", so this path never passes a null word to
		// subclasses.
		log(String.valueOf(obj));
	}
	
	/**
	 * Within this class, a String argument selects this overload over log(Object); it forwards the
	 * message with no throwable.
	 */
	private final void log(String message){
		log(message, null);
	}

	
	/**
	 * The only output point for everything this class logs: banners, blank lines, step lines and
	 * action-set titles all arrive here.
	 */
	public abstract void log(String word, Throwable throwable);
	
	private static final int SEPARATION_LINE_PREFIX_LENGTH = 5;
	private static final int SEPARATION_LINE_TOTAL_LENGTH = 100;
	private static final String SEPARATION_LINE_BACKGROUND_CHAR = "_";
	/**
	 * Pads the message to 100 characters: 5 underscores, the message, then 100 - 5 - length
	 * underscores. For example, "Test End" (8 chars) gets 5 + 8 + 87 = 100. A message longer than
	 * 95 characters gets no trailing underscores, because the loop bound is then zero or negative.
	 */
	private static String composeSeparationLine(String message){
	    StringBuilder sb = new StringBuilder();
	    for(int i = 0; i < SEPARATION_LINE_PREFIX_LENGTH; i++){
	    	sb.append(SEPARATION_LINE_BACKGROUND_CHAR);
	    }
	    sb.append(message);
	    for(int i = 0; i < SEPARATION_LINE_TOTAL_LENGTH-SEPARATION_LINE_PREFIX_LENGTH-message.length(); i++){
	    	sb.append(SEPARATION_LINE_BACKGROUND_CHAR);
	    }
		return sb.toString();
	}

	private static String composeDescriptionLine(String description) {
		String message = new StringBuilder()
			.append("***** Description : ")
			.append(description)
			.append(" *****")
			.toString();
	    return message;
	}

	private static String composeTestStartLogLine(String testName) {
		String message = "Test Start";
		if(testName!=null){
			// The trailing space separates the name from the padding, e.g. "_____Test Start : T1
			// ____"; the end banner below has no such space.
			message = new StringBuilder(message).append(" : ").append(testName).append(" ").toString();
		}
	    return composeSeparationLine(message);
	}

	private static String composeTestEndLogLine(String testName) {
		String message = "Test End";
		if(testName!=null){
			message = new StringBuilder(message).append(" : ").append(testName).toString();
		}
	    return composeSeparationLine(message);
	}
	
	private static String composeOnErrorStartLogLine() {
		String message = "OnError Start";
	    return composeSeparationLine(message);
	}
	
	private static String composeOnErrorEndLogLine() {
		String message = "OnError End";
	    return composeSeparationLine(message);
	}
	
	private static String composeCommonSetupStartLogLine(String userMessage) {
		String message = "Common setup start";
		// An empty user message leaves only the fixed label. The same rule applies to every common
		// and local setup and teardown composer below.
		if(!StringUtil.isEmpty(userMessage)){
			message = new StringBuilder(message).append(" : ").append(userMessage).toString();
		}
	    return composeSeparationLine(message);
	}
	private static String composeCommonSetupEndLogLine(String userMessage) {
		String message = "Common setup end";
		if(!StringUtil.isEmpty(userMessage)){
			message = new StringBuilder(message).append(" : ").append(userMessage).toString();
		}
	    return composeSeparationLine(message);
	}

	private static String composeCommonTeardownStartLogLine(String userMessage) {
		String message = "Common teardown start";
		if(!StringUtil.isEmpty(userMessage)){
			message = new StringBuilder(message).append(" : ").append(userMessage).toString();
		}
	    return composeSeparationLine(message);
	}
	private static String composeCommonTeardownEndLogLine(String userMessage) {
		String message = "Common teardown end";
		if(!StringUtil.isEmpty(userMessage)){
			message = new StringBuilder(message).append(" : ").append(userMessage).toString();
		}
	    return composeSeparationLine(message);
	}
	
	private static String composeLocalSetupStartLogLine(String userMessage) {
		String message = "Local setup start";
		if(!StringUtil.isEmpty(userMessage)){
			message = new StringBuilder(message).append(" : ").append(userMessage).toString();
		}
	    return composeSeparationLine(message);
	}
	
	private static String composeLocalSetupEndLogLine(String userMessage) {
		String message = "Local setup end";
		if(!StringUtil.isEmpty(userMessage)){
			message = new StringBuilder(message).append(" : ").append(userMessage).toString();
		}
	    return composeSeparationLine(message);
	}

	private static String composeLocalTeardownStartLogLine(String userMessage) {
		String message = "Local teardown start";
		if(!StringUtil.isEmpty(userMessage)){
			message = new StringBuilder(message).append(" : ").append(userMessage).toString();
		}
	    return composeSeparationLine(message);
	}
	private static String composeLocalTeardownEndLogLine(String userMessage) {
		String message = "Local teardown end";
		if(!StringUtil.isEmpty(userMessage)){
			message = new StringBuilder(message).append(" : ").append(userMessage).toString();
		}
	    return composeSeparationLine(message);
	}
	
	private static String composeAfterAllStartLogLine(){
		String message = "afterAll start";
	    return composeSeparationLine(message);	
	}
	private static String composeAfterAllEndLogLine(){
		String message = "afterAll end";
	    return composeSeparationLine(message);	
	}
	private static String composeBeforeAllStartLogLine(){
		String message = "beforeAll start";
	    return composeSeparationLine(message);	
	}
	private static String composeBeforeAllEndLogLine(){
		String message = "beforeAll end";
	    return composeSeparationLine(message);	
	}
	
	@Override
	public final void testStart(String caseName) {
		testStart(caseName,null);
	}

	@Override
	public final void testStart(String testName, String description) {
		// Resetting to 0 first means the test's first logStep prints "Step 1", and the banner,
		// logged while the step is 0, is not indented.
		resetStepToJustBeforeTest();
		
		log("");
		log(composeTestStartLogLine(testName));
		// A null description skips the line, while an empty one still prints "***** Description :
		// *****".
		if(description != null){
			log(composeDescriptionLine(description));
		}
	}

	@Override
	public final void testEnd(String testCaseId) {
		// Set to -2 before the end banner, so it and everything up to the next testStart is logged
		// without step indentation.
		resetStepToJustBeforeLocalTeardown();
		log(composeTestEndLogLine(testCaseId));
	}

	@Override
	public final void testEnd() {
		testEnd(null);
	}

	@Override
	public final void localSetupStart(String message) {
		log	(composeLocalSetupStartLogLine(message));
	}

	@Override
	public final void localSetupEnd(String message) {
		log	(composeLocalSetupEndLogLine(message));		
	}

	@Override
	public final void localSetupStart() {
		// The no-argument forms pass "", so only the fixed label appears.
		log	(composeLocalSetupStartLogLine(""));
	}

	@Override
	public final void localSetupEnd() {
		log	(composeLocalSetupEndLogLine(""));		
	}

	@Override
	public final void localTeardownStart() {
		// Teardown also sets the step to -2, so teardown output is never indented as part of the
		// last step, even when testEnd was not called first.
		resetStepToJustBeforeLocalTeardown();
		
		log("");
		log(composeLocalTeardownStartLogLine(""));
	}

	@Override
	public final void localTeardownStart(String message) {
		resetStepToJustBeforeLocalTeardown();

		log("");
		log(composeLocalTeardownStartLogLine(message));
	}

	@Override
	public final void localTeardownEnd(String message) {
		log(composeLocalTeardownEndLogLine(message));		
	}

	@Override
	public final void localTeardownEnd() {
		log(composeLocalTeardownEndLogLine(""));		
	}

	@Override
	public void commonSetupStart(String message) {
		log (composeCommonSetupStartLogLine(message));
	}

	@Override
	public void commonSetupEnd(String message) {
		log (composeCommonSetupEndLogLine(message));
	}

	@Override
	public void commonTeardownStart(String message) {
		log (composeCommonTeardownStartLogLine(message));
	}

	@Override
	public void commonTeardownEnd(String message) {
		log (composeCommonTeardownEndLogLine(message));
	}

	@Override
	public final void afterAllStart() {
		log (composeAfterAllStartLogLine());
	}

	@Override
	public final void afterAllEnd() {
		log (composeAfterAllEndLogLine());
	}

	@Override
	public final void beforeAllStart() {
		log (composeBeforeAllStartLogLine());
	}

	@Override
	public final void beforeAllEnd() {
		log (composeBeforeAllEndLogLine());
	}

	@Override
	public final void onErrorStart() {
		log(composeOnErrorStartLogLine());
	}

	@Override
	public final void onErrorEnd() {
		log(composeOnErrorEndLogLine());
	}
	
	/**
	 * Key under which each thread's step counter is kept in RuntimeSharing; both the read and save
	 * helpers use it.
	 */
	private String KEY_RUNTIME_SHARING_TEST_STEP = "TestStep";
	// temporary tag for step, after log formatting, $Step$ will be replaced with "Step".
	protected static final String STEP_TOKEN = "$Step$";
	protected static final String STEP_TEXT = "Step";
	
	/**
	 * Reading thread step from RuntimeSharing<br/>
	 * When a test starts, the step is reset to 0; each LogStep increments it by one.<br/>
	 * When test ends, the step will be reset to -2.<br/>
	 * @return the thread local step, or -1 if none is stored.
	 */
	private int readThreadLocalTestStepFromRuntimeSharing() {
		// The cast matches the string form that saveThreadLocalTestStepToRuntimeSharing stores.
		// The fallback -1 equals STEP_JUST_BEFORE_LOCAL_SETUP, so a thread with no stored step is
		// treated as not positive and gets no indentation.
		String testStep = (String)RuntimeSharing.getSharedDataForCurrentThread(KEY_RUNTIME_SHARING_TEST_STEP);
		if(StringUtil.isEmpty(testStep)){
			return -1;
		}
		int step = StringUtil.toInt(testStep);
		return step;
	}
	
	
	/**
	 * Protected accessors let subclasses read and set the same per-thread counter that logStep and
	 * the reset methods use.
	 */
	protected int getCurrentTestStep(){
		return readThreadLocalTestStepFromRuntimeSharing();
	}
	
	protected void setCurrentTestStep(int step){
		saveThreadLocalTestStepToRuntimeSharing(step);
	}
	
	/**
	 * Zero and the negative values all mean there is no current step: LogWrapper indents only when
	 * the step is above 0.
	 */
	protected static final int STEP_JUST_BEFORE_LOCAL_SETUP = -1;
	protected static final int STEP_JUST_BEFORE_TEST = 0;
	protected static final int STEP_JUST_BEFORE_LOCAL_TERRDOWN = -2;
	
	/**
	 * Read, increment and write on the current thread's value. After testStart (0), the first call
	 * stores and returns 1; after testEnd (-2), a call yields -1.
	 */
	protected int moveToNextTestStep() {
		int step = getCurrentTestStep();
		step++;
		saveThreadLocalTestStepToRuntimeSharing(step);
		return step;
	}

	/**
	 * Stores the thread local step in RuntimeSharing as a string.
	 * @param testStep 
	 */
	private void saveThreadLocalTestStepToRuntimeSharing(int testStep) {
		// Stored as decimal text, e.g. -2 becomes "-2", which the read helper parses back.
		RuntimeSharing.setSharedDataForCurrentThread(KEY_RUNTIME_SHARING_TEST_STEP, testStep+"");
	}
	
	@Override
	public final void logStep(String msg) {
		// The counter moves first, so the header shows the new number. The header still contains
		// STEP_TOKEN, which keeps LogWrapper from indenting it, while the messages after it are
		// indented.
		int testStep = moveToNextTestStep();
		
		log(" ");
		log(STEP_TOKEN+" "+testStep+" : "+msg);
	}
	
	protected void resetStepToJustBeforeLocalSetup(){
		setCurrentTestStep(STEP_JUST_BEFORE_LOCAL_SETUP);
	}
	protected void resetStepToJustBeforeTest(){
		setCurrentTestStep(STEP_JUST_BEFORE_TEST);
	}
	protected void resetStepToJustBeforeLocalTeardown(){
		setCurrentTestStep(STEP_JUST_BEFORE_LOCAL_TERRDOWN);
	}

	@Override
	public final void logActionSetTitle(String msg) {
		log(" ");
		// This leaves the step counter unchanged; while a step is active, both lines are indented
		// like other sub-logs.
		log("ActionSet Purpose : "+msg);
	}
	

	/**
	 * <p>Wraps a log4j logger.
	 * <p>{@link LogWrapper} will format messages with indentation for each test step.
	 *
	 */
	public static class LogWrapper extends Logger{

		
		/**
		 * Every message from this wrapper goes to this log4j logger at INFO level, whatever its
		 * content.
		 */
		private org.apache.log4j.Logger innerLogger = null;
		
		public LogWrapper(org.apache.log4j.Logger logger) {
			innerLogger = logger;			
		}
		
		
		/**
		 * True for any message while a step above 0 is active, except the step header, which
		 * carries STEP_TOKEN.
		 */
		private boolean isStepSubLog(String word){
			boolean subLog = isCurrentStepValid() && !word.contains(STEP_TOKEN);
			return subLog;
		}
		
		private boolean isCurrentStepValid() {
			int currentStep = getCurrentTestStep();
			if(currentStep > 0){
				return true;
			}
			return false;
		}
		
		/**
		 * Nine spaces match the width of "Step 1 : ", so for single-digit steps the sub-logs line
		 * up under the header's message.
		 */
		private static final int INDENTATION_LENGTH = 9;
		private static final String SINGLE_WHITE_SPACE = " ";
		/**
		 * Logs with indentation if necessary. Step logs are indented.
		 * @param word log text
		 * @return
		 */
		private String renderWithIndentation(String word) {
			word = INDENTATION + word;
			return word;
		}
		/**
		 * Computed once when the class initializes; the constants it uses are compile-time
		 * constants, so declaring it after the method causes no ordering issue.
		 */
		private static final String INDENTATION = repeatNTimes(INDENTATION_LENGTH, SINGLE_WHITE_SPACE);
		
		/**
		 * For example : n = 2, tokenToRepeat = "ab", result[n_result] = "abab"
		 * @param n
		 * @param tokenToRepeat
		 * @return n_result
		 */
		private static final String repeatNTimes(int N, String tokenToRepeat){
			
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i< N;i++){
				sb.append(tokenToRepeat);
			}
			return sb.toString();
		}
		
		@Override
		public void log(String word, Throwable throwable) {
			if(word == null){
				// A null word becomes the text "null", so the contains and replace calls below
				// work on it.
				word = String.valueOf(word);
			}
			
			if(isStepSubLog(word)){
				word = this.renderWithIndentation(word);
			}
			
			// The token is replaced only after the sub-log check, because that check needs the
			// token to recognise the step header.
			word = word.replace(STEP_TOKEN, STEP_TEXT);
			
			// The throwable, which may be null, is passed to log4j along with the message.
			innerLogger.info(word, throwable);
		}
	}
}
