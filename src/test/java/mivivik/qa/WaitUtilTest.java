/*
 * Calls WaitUtil directly in this JVM, counting how often the conditions and actions run with an
 * AtomicInteger and timing the calls with the wall clock.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import mivivik.qa.common.util.WaitUtil;

import org.junit.jupiter.api.Test;

/**
 * Job 10: waitUntil and tryUntil, true when the condition holds, false after the timeout.
 */
class WaitUtilTest {
	/**
	 * JUnit creates a new instance for each test method by default, so each test starts counting
	 * at zero.
	 */
	final AtomicInteger count = new AtomicInteger();

	@Test
	void waitUntilChecksUntilTheConditionHolds() {
		// The condition first holds on its third call, so waitUntil returns true and stops
		// calling; the count stays at 3.
		assertTrue(WaitUtil.waitUntil(() -> count.incrementAndGet() == 3, 5000, 10));
		assertEquals(3, count.get());
	}

	@Test
	void waitUntilGivesFalseAfterTheTimeout() {
		long start = System.currentTimeMillis();
		assertFalse(WaitUtil.waitUntil(() -> false, 300, 50));
		// A condition that never holds takes at least the full 300 ms timeout.
		assertTrue(System.currentTimeMillis() - start >= 300);
	}

	@Test
	void tryUntilActsBeforeEachCheck() {
		// The check reads the count after each action: the first action makes 1 (false), the
		// second makes 2 (true).
		assertTrue(WaitUtil.tryUntil(count::incrementAndGet, () -> count.get() == 2, 5000, 10));
		// A condition that never holds keeps the action running for 100 ms, pushing the count well
		// past 3.
		assertFalse(WaitUtil.tryUntil(count::incrementAndGet, () -> false, 100, 10));
		assertTrue(count.get() > 3);
	}

	@Test
	void sleepTakesSecondsAndSleepMilliseconds() {
		long start = System.currentTimeMillis();
		// sleep takes seconds and Sleep takes milliseconds: 1 s plus 200 ms gives the 1200 ms
		// lower bound.
		WaitUtil.sleep(1);
		WaitUtil.Sleep(200);
		assertTrue(System.currentTimeMillis() - start >= 1200);
	}
}
