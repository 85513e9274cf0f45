/*
 * Checks that XMLHandler turns a portal reply string into an XMLObject tree, where each child is
 * found by its element name and its text is read with getStringValue.
 */
package com.zalteria.norrifen.ranan.xmlparser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XMLHandlerTest {

	@Test
	public void portalReplyIsReadByElementName() throws Exception {
		XMLObject root = new XMLHandler("<resp><returnCode>000000</returnCode><tone><status>1</status></tone></resp>").getXMLResult();
		assertEquals("000000", root.getChildOrThrow("returnCode").getStringValue());
		// Lookups chain one level at a time: first tone, then its status child.
		assertEquals("1", root.getChildOrThrow("tone").getChildOrThrow("status").getStringValue());
	}
}
