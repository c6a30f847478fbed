package cc.zuv.job.support;

import java.util.function.BooleanSupplier;

/**
 * Bounded polling for the tests' asynchronous runs.
 */
public final class Waits {

	/**
	 * Polls the condition every 50 ms for at most timeoutMillis; true once it holds.
	 */
	public static boolean await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}
}
