/*
 * Checks that a failure reply becomes a ClientException with the server's code and description:
 * deleting a history entry before any login gets the session-expired reply.
 */
package com.king.odp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.king.odp.dao.SignHistPrcs;
import com.king.odp.exception.ClientException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplyFailureTest {

	@Test
	public void failureCodeBecomesClientExceptionWithTheDescription() throws Exception {
		OdpTestSupport.startServer();
		try {
			// no session yet
			SignHistPrcs.getInstants().delSignHist(RuntimeEnvironment.getApplication(), "1");
			// The call must throw; reaching this line fails the test.
			fail();
		} catch (ClientException e) {
			assertEquals("1050000060001", e.getErrorCode());
			assertEquals("Your session has expired, please log in again", e.getErrorMsg());
		}
	}
}
