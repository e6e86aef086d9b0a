package mivivik.qa.common.util;

import mivivik.qa.common.logging.ITestLogger;
import mivivik.qa.common.logging.Logger;
import mivivik.qa.common.logging.LoggerFactory;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 
 * Utility for waiting
 * 
 * 
 *
 */
public abstract class WaitUtil
{
    /** LOG*/
    protected static ITestLogger logger() {
        // The logger is looked up again on every call instead of being held in a field.
        return LoggerFactory.getLogger(Logger.LoggerType.CONSOLE, WaitUtil.class);
    }
    
    
    /**
     * Do wait until a specific condition holds.
     * 
     * @param condition The condition to wait for
     * @param timeout_ms Timeout in millisecond for waiting
     * @param check_interval_ms Checking interval in millisecond
     * @return <b>true</b> if the condition is checked before timeout
     *         <b>false</b> if timeout happens and the condition is still unavailable
     */
    public static boolean waitUntil(Condition condition, long timeout_ms, long check_interval_ms)
    {
        String timeout = TimeUtil.toStringSpanMS(timeout_ms);
        String inteval = TimeUtil.toStringSpanMS(check_interval_ms);
        
        logger().log("To do a wait-until in " + timeout + " with checking interval " + inteval);
        Date start = new Date();
        
        // The condition is checked before any timeout test, so it always runs at least once, even
        // for a zero or negative timeout. A true first check returns without sleeping.
        while (!condition.check())
        {
            Date now =new Date();
            // Elapsed time is wall-clock time from the start, taken after each failed check, so
            // time spent inside check() counts toward the timeout.
            long elapsed_ms =   now.getTime() - start.getTime();
            // The timeout is tested only after a failed check, and a sleep follows, so the whole
            // wait can overrun timeout_ms by about one interval. Example: timeout 10000 and
            // interval 5000 give checks near 0, 5000 and 10000 ms before false is returned.
            if (elapsed_ms >= timeout_ms) 
            {
                // Time out, return false
                return false;
            }
            
            // do interval wait if timeout not happen
            logger().log(TimeUtil.toStringSpanMS(elapsed_ms) + "/" + timeout 
                           + " elapsed, sleep " + inteval + " before next check");
            
            _SleepSilentlyAndWithoutLog(check_interval_ms);
        }
        
        // Successfully wait for the condition
        
        return true;
    }
    
    
    /**
     * Do wait until a specific condition holds.
     * <br>
     * Same as <b>waitUntil(condition, timeout_ms, 5 seconds)</b>
     * 
     * @param condition The condition to wait for
     * @param timeout_ms Timeout in millisecond for waiting
     * @return <b>true</b> if the condition is checked before timeout
     *         <b>false</b> if timeout happens and the condition is still unavailable
     */
    public static boolean waitUntil(Condition condition, long timeout_ms)
    {
        // With this 5000 ms default, a 60000 ms timeout allows roughly 13 checks.
        final long check_interval_ms = 5000;  // Check every 5 seconds by default
        return waitUntil(condition, timeout_ms, check_interval_ms);
    }
    
    
    /**
     * Do try&check until a specific condition holds within a specific time.
     * 
     * @param action The action (<b>execute</b>)to do to try
     * @param condition The condition(<b>check</b>) to wait for after doing the try
     * @param timeout_ms Timeout in millisecond for waiting
     * @param check_interval_ms Interval in millisecond between two trials
     * @return <b>true</b> if the condition is checked before timeout
     *         <b>false</b> if timeout happens and the condition is still unavailable
     */
    public static boolean tryUntil(Action action, Condition condition, long timeout_ms, long check_interval_ms)
    {
        String timeout = TimeUtil.toStringSpanMS(timeout_ms);
        String inteval = TimeUtil.toStringSpanMS(check_interval_ms);
        
        logger().log("To do a try-until in " + timeout + " with trial interval " + inteval);
        Date start = new Date();
        
        // Counted only on rounds that go on to sleep, so the logged number is the count of failed
        // rounds so far.
        int trial_count = 0;
        // Each round runs the action and then the check, so the action always runs at least once
        // and again after every sleep. It is not run again after the final failed check.
        while (true)
        {
            // doing trial
            action.execute();
            // checking
            if (condition.check()) break;
            // Condition still unmet, check elapsed time
            Date now =new Date();
            long elapsed_ms =   now.getTime() - start.getTime();
            if (elapsed_ms >= timeout_ms) 
            {
                // Time out, fail the try for the condition
                return false;
            }
            
            // do interval wait if timeout not happen
            trial_count++;
            logger().log(TimeUtil.toStringSpanMS(elapsed_ms) + "/" + timeout 
                        + " elapsed, sleep " + inteval 
                        + " after " + trial_count + " trial-checks before next trial-check");
            
            _SleepSilentlyAndWithoutLog(check_interval_ms);
        }
        
        // Successfully wait for the condition
        
        return true;
    }
    
    
    /**
     * Do try&check until a specific condition holds within a specific time.
     * <br>
     * Same as <b>tryUntil(action, condition, timeout_ms, 2 seconds)</b>
     * 
     * @param action The action to do to try
     * @param condition The condition to wait for after doing the try
     * @param timeout_ms Timeout in millisecond for waiting
     * @return <b>true</b> if the condition is checked before timeout
     *         <b>false</b> if timeout happens and the condition is still unavailable
     */
    public static boolean tryUntil(Action action, Condition condition, long timeout_ms)
    {
        // This default of 2000 ms differs from the 5000 ms default of waitUntil.
        final long check_interval_ms = 2000;  // Check every 2 seconds by default
        return tryUntil(action, condition, timeout_ms, check_interval_ms);
    }
    
    
    /**
     * Sleep for a limited time, logging the operation.
     * @param ms time span to wait, in millisencond
     * @see sleep(long s)
     */
    public static void Sleep(long ms)
    {
        // Sleep takes milliseconds, while sleep, which differs only in case, takes seconds. Mixing
        // them up scales the wait by 1000.
        logger().log("To sleep " + TimeUtil.toStringSpanMS(ms));
        
        _SleepSilentlyAndWithoutLog(ms);
    }
    
    
    /**
     * Sleep for a limited time, logging the operation.
     * @param s time span to wait, in second
     * @see Sleep(long ms)
     */
    public static void sleep(long s)
    {
        logger().log("To sleep " + TimeUtil.toStringSpan(s));
        
        _sleepSilentlyAndWithoutLog(s);
    }


    /**
     * replacement of sleep not logging the operation
     * @param ms the time span to wait, in millisencond
     */
    private static void _SleepSilentlyAndWithoutLog(long ms) 
    {
        try {
            // TimeUnit.sleep returns at once for zero or negative spans. An interrupt only cuts
            // this sleep short because the exception is swallowed, so waitUntil and tryUntil keep
            // looping until their own timeout.
            TimeUnit.MILLISECONDS.sleep(ms);
        } catch (InterruptedException ignore) {
           
        }
    }
    /**
     * replacement of sleep not logging the operation
     * @param s the time span to wait, in second
     */
    private static void _sleepSilentlyAndWithoutLog(long s) 
    {
        try 
        {
            TimeUnit.SECONDS.sleep(s);
        } 
        catch (InterruptedException ignore) 
        {
           
        }
    }
    
    /** Sleep the specified number of seconds without logging*/
    public static void sleepSilently(long i) 
    {
        // The argument is in seconds, the same as sleep(long).
        _sleepSilentlyAndWithoutLog(i);
    }
    
    
    /**
     * Condition while doing a wait-until {@link waitUntil}. 
     */
    public static interface  Condition 
    {
        /**
         * Called once per round. Returning true ends the wait.
         */
        public boolean check();
    }
    
    /**
     * Action while doing a try&check between trials {@link tryUntil}. 
     */
    public static interface  Action
    {
        public void execute();
    }
    
}
