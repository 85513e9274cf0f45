/*
 * SAX handler that forwards element starts, text and ends to an XMLObjectBuilder, naming elements
 * by local name and ignoring attributes.
 */
package com.zalteria.norrifen.ranan.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler {

	private XMLObjectBuilder _resultBuilder = new XMLObjectBuilder();
	
	public XMLParser( XMLObjectBuilder xMLObjectBuilder ){
		super();
		_resultBuilder = xMLObjectBuilder;
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes ) throws SAXException {
		_resultBuilder.addChild( localName );
	}
	
	@Override
	public void endElement(String uri, String localName, String name)throws SAXException {
		_resultBuilder.endChild( localName );
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one text node in several calls, and whitespace between elements arrives
		// here too; the builder appends each piece.
		_resultBuilder.fillChild( new String( ch ,start, length) );
	}
}
