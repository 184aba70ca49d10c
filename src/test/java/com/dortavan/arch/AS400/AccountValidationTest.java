/*
 * Drives account validation end to end: CustValRequest writes a fixed-width request to the request
 * data queue, the test answers as the host through AS400Setup.answerOne, and CustValResponse reads
 * the keyed reply by the request's sequence. It covers the request layout, success and refusal
 * replies, blank fields, a reply of blanks, a missing reply, fail-over across a machine list
 * through the pool, and LiveOrderBase's queue and padding helpers.
 */
package com.dortavan.arch.AS400;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavan.arch.pool.AS400DataQueuePool;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.DataQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/**
 * CustValRequest and CustValResponse against the data-queue stand-in; the test plays the host.
 */
public class AccountValidationTest {

	@Test
	public void directRequestAndResponse() throws Exception {
		AS400Setup.configure();
		// The account and department passed here are replaced by those given to writeRequest
		// below, while the zip and the state, upper-cased, come from this constructor.
		CustValRequest request = new CustValRequest("1234567", "123456", "CC1", "30301", "ga", new AS400DataQueue("localhost"));
		CustValResponse response = (CustValResponse) request.getResponseDataQueue();

		assertTrue(request.writeRequest("7654321", "654321", "dept 9"));
		// The reply after the sequence holds a four-digit return code, an eight-character pricing
		// machine, a three-digit counter and then contract numbers of 20 characters each.
		String sent = AS400Setup.answerOne("localhost", "0000BCMIDW  002" + "CONTRACT-A0000000001" + "CONTRACT-B000000002");
		assertEquals(69, sent.length());
		// The request begins with a ten-character type and then the sequence, which answerOne
		// reads from characters 10 to 25.
		assertTrue(sent.startsWith("ACCOUNT   " + request.getSequence()), sent);
		assertTrue(sent.endsWith("7654321654321DEPT 9                  30301GA"), sent);
		response.readResponse(request.getSequence());
		assertTrue(response.succeeded());
		assertEquals("BCMIDW  ", response.getPricingMachine());
		assertEquals("002", response.getReturnCounter());
		// The second contract number is one character short, so it comes back padded with a space
		// to 20.
		assertEquals(Arrays.asList("CONTRACT-A0000000001", "CONTRACT-B000000002 "), response.getContractNumbers());

		request.writeRequest("7654321", "654321", "dept 9");
		AS400Setup.answerOne("localhost", "0100");
		// A reply with return code 0100 reads as 100 and not succeeded, and leaves the pricing
		// machine and the contract list null.
		CustValResponse refused = new CustValResponse(request);
		refused.readResponse(request.getSequence());
		assertFalse(refused.succeeded());
		assertEquals(100, refused.returnCode());
		assertNull(refused.getPricingMachine());
		assertNull(refused.getContractNumbers());

		request.writeRequest("7654321", "654321", "dept 9");
		AS400Setup.answerOne("localhost", "0000        000");
		response.readResponse(request.getSequence());
		assertEquals("127.0.0.1", response.getPricingMachine());
		assertEquals(new ArrayList(Arrays.asList(" ", " ")), response.getContractNumbers());

		request.writeRequest("7654321", "654321", "dept 9");
		AS400Setup.answerOne("localhost", "    ");
		CustValResponse shortReply = new CustValResponse(request);
		// custServiceReadResponse takes a reply of only four blanks as return code "0" and as
		// success.
		shortReply.custServiceReadResponse(request.getSequence());
		assertEquals("0", shortReply.getReturnCode());
		assertTrue(shortReply.succeeded());

		// No reply within the lookup time.
		assertEquals("Response String From Custval is null!",
			assertThrows(IllegalArgumentException.class, () -> response.readResponse("NOREPLY")).getMessage());
		// custServiceReadResponse also throws when no reply comes.
		assertThrows(IllegalArgumentException.class, () -> shortReply.custServiceReadResponse("NOREPLY"));
	}

	@Test
	public void failOverReachesTheGoodMachineThroughThePool() throws Exception {
		AS400Setup.configure();
		AS400DataQueuePool.flushAll();
		// With no queue given, the request picks its machine from the list set next, passing over
		// the unresolvable name and the literal null until it reaches 127.0.0.1.
		CustValRequest request = new CustValRequest("1234567", "123456", "CC1", "30301", "GA", null);
		request.setMachineIPs("failover.invalid,null,127.0.0.1");
		// The host is played on another thread because writeRequest with a queue path waits for
		// the reply before it returns.
		CompletableFuture host = CompletableFuture.supplyAsync(() -> {
			try {
				return AS400Setup.answerOne("127.0.0.1", "0000BCEAST  001CONTRACT-C000000003");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertTrue(request.writeRequest(request.buildRequest(), "/QSYS.LIB/OE.LIB/OEDQ0005.DTAQ"));
		assertTrue(((String) host.get()).startsWith("ACCOUNT   " + request.getSequence()));
		assertEquals("127.0.0.1", request.getCurrentMachineIP());
		CustValResponse response = (CustValResponse) request.getResponseDataQueue();
		assertEquals("BCEAST  ", response.getPricingMachine());
		assertEquals("CONTRACT-C000000003 ", response.getContractNumbers().get(0));
		// The pooled queue is not kept on the request once the exchange is done.
		assertNull(request.getAS400DataQueue());

		// With no host program answering, the read times out and the request fails.
		CustValRequest unanswered = new CustValRequest("1234567", "123456", "CC1", "30301", "GA", null);
		unanswered.setMachineIPs("127.0.0.1");
		assertFalse(unanswered.writeRequest(unanswered.buildRequest(), "/QSYS.LIB/OE.LIB/OEDQ0005.DTAQ"));
		// The unanswered request is still on the request queue, so it is read off here.
		assertTrue(AS400Setup.answerOne("127.0.0.1", "0000").startsWith("ACCOUNT   " + unanswered.getSequence()));
	}

	@Test
	public void liveOrderBaseConnectsItsQueuesAndPadsFields() throws Exception {
		// configure resolves the machine and connects the static queues, so a write through
		// _OEDQ0005 is read back from the queue at the OEDQ0005 path.
		LiveOrderBase.configure(AS400Setup.configure());
		assertEquals("127.0.0.1", LiveOrderBase.getIPAddress());
		LiveOrderBase._OEDQ0005.write("ENDPGM    ");
		DataQueue requests = new DataQueue(new AS400("127.0.0.1", "HOST", "HOST"), "/QSYS.LIB/OE.LIB/OEDQ0005.DTAQ");
		assertEquals("ENDPGM    ", requests.read().getString());
		LiveOrderBase order = new LiveOrderBase();
		// makeCharsEqual upper-cases and pads with spaces to the width, treats null as empty, and
		// for text longer than the width throws GeneralException with the third argument as its
		// code.
		assertEquals("AB   ", order.makeCharsEqual("ab", 5, 1));
		assertEquals("     ", order.makeCharsEqual(null, 5, 1));
		com.dortavan.arch.exception.GeneralException tooLong = org.junit.jupiter.api.Assertions.assertThrows(
			com.dortavan.arch.exception.GeneralException.class, () -> order.makeCharsEqual("abcdef", 5, 1401));
		assertEquals(1401, tooLong.getCode());
	}
}
