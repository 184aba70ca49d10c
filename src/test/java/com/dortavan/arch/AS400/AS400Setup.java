package com.dortavan.arch.AS400;

import com.dortavan.arch.communication.AS400DataQueueConnection;
import com.dortavan.arch.pool.AS400DataQueuePool;
import com.dortavan.arch.pool.AbstractObjectPool;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueEntry;
import com.ibm.as400.access.KeyedDataQueue;

import java.util.Properties;

/**
 * Test helpers: the start-up configuration of the AS400 part from as400.properties, and the host
 * program's side of account validation.
 */
public class AS400Setup {

	public static Properties configure() throws Exception {
		Properties props = new Properties();
		props.load(AS400Setup.class.getResourceAsStream("as400.properties"));
		ConnectionUtil.configure(props);
		AS400DataQueueConnection.configure(props);
		AS400DataQueue.configure(props);
		AbstractObjectPool.configure(props);
		AS400DataQueuePool.configure(props);
		DataQueueResponse.configure(props);
		CustValResponse.configure(props);
		return props;
	}

	/**
	 * Plays the host program on the given system: waits up to two seconds for one request on the
	 * account validation request queue and writes reply(sequence) under its sequence. Returns the
	 * request, or null when none came.
	 */
	public static String answerOne(String system, String replyAfterSequence) throws Exception {
		AS400 host = new AS400(system, "HOST", "HOST");
		DataQueue requests = new DataQueue(host, "/QSYS.LIB/OE.LIB/OEDQ0005.DTAQ");
		DataQueueEntry entry = null;
		for (int i = 0; i < 40 && (entry = requests.read()) == null; i++) {
			Thread.sleep(50);
		}
		if (entry == null) {
			return null;
		}
		String request = entry.getString();
		String sequence = request.substring(10, 25);
		new KeyedDataQueue(host, "/QSYS.LIB/OE.LIB/OEDQ0006.DTAQ").write(sequence, sequence + replyAfterSequence);
		return request;
	}
}
