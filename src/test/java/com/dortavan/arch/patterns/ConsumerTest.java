/*
 * Tests Consumer and CircularBuffer together: one consumer thread passes items to its callback in
 * put order, and a producer blocks on put while the buffer is full. A second test runs four
 * producers and four consumers through a one-slot buffer and requires every thread to finish.
 */
package com.dortavan.arch.patterns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.patterns.helpers.CircularBuffer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class ConsumerTest {

	@Test
	public void itemsReachTheCallbackInOrderAndAFullBufferMakesTheProducerWait() throws Exception {
		CircularBuffer buffer = new CircularBuffer(2);
		List received = new CopyOnWriteArrayList();
		// hold keeps the callback from returning, so the consumer stays busy with its first item
		// while the buffer fills up behind it.
		CountDownLatch hold = new CountDownLatch(1);
		CountDownLatch allFive = new CountDownLatch(5);
		Consumer consumer = new Consumer(buffer, datum -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				return;
			}
			received.add(datum);
			allFive.countDown();
		});
		buffer.put("a");
		buffer.put("b");
		buffer.put("c");
		// The consumer holds "a", and "b" and "c" fill the buffer, so the next put waits.
		Thread producer = new Thread(() -> {
			try {
				buffer.put("d");
				buffer.put("e");
			} catch (InterruptedException e) {
			}
		});
		producer.start();
		producer.join(300);
		// The producer is still alive after 300 ms, which means its put of d is blocked on the
		// full buffer.
		assertTrue(producer.isAlive());
		hold.countDown();
		// Opening hold lets the consumer drain the buffer, which frees slots so d and e can go in.
		assertTrue(allFive.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), received);
		consumer.signalStop();
		// The consumer thread is told to stop and then interrupted, so it does not outlive the
		// test.
		consumer.interrupt();
	}

	@Test
	public void manyProducersAndConsumersOnASmallBufferAllFinish() throws Exception {
		CircularBuffer buffer = new CircularBuffer(1);
		Thread[] threads = new Thread[8];
		for (int t = 0; t < threads.length; t++) {
			// Even indices produce and odd ones consume. Puts and gets come out equal (4 × 20000
			// each), so no thread is left waiting on an empty or full buffer once all are done.
			boolean producer = t % 2 == 0;
			threads[t] = new Thread(() -> {
				try {
					for (int i = 0; i < 20000; i++) {
						if (producer) {
							buffer.put("item");
						} else {
							buffer.get();
						}
					}
				} catch (InterruptedException e) {
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join(60000);
			// A thread still alive after a minute would mean some put or get never returned.
			assertFalse(thread.isAlive());
		}
	}
}
