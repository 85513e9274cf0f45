/*
 * Callback handed the root XMLObject once its closing tag is parsed.
 */
package com.zalteria.norrifen.ranan.xmlparser;

public interface XMLParserListener {
	public void onComplete( XMLObject xmlObject );
}
