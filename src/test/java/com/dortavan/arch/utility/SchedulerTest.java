/*
 * Checks that Scheduler.getInstance returns one shared object that runs a TimerTask at a fixed 20
 * ms rate, waiting up to five seconds for three runs.
 */
package com.dortavan.arch.utility;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class SchedulerTest {

	@Test
	public void theSharedSchedulerRunsATaskAtAFixedRate() throws Exception {
		assertSame(Scheduler.getInstance(), Scheduler.getInstance());
		CountDownLatch runs = new CountDownLatch(3);
		TimerTask task = new TimerTask() {
			public void run() {
				runs.countDown();
			}
		};
		Scheduler.getInstance().scheduleAtFixedRate(task, new Date(), 20);
		assertTrue(runs.await(5, TimeUnit.SECONDS));
		// Cancelling the task stops further runs on the shared scheduler, which stays alive for
		// other users.
		task.cancel();
	}
}
