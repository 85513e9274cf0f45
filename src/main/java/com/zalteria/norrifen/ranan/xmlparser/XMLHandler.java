/*
 * Parses XML from a string, stream or InputSource in the constructor and turns it into an
 * XMLObject tree. A namespace-aware SAX reader feeds its events to XMLParser, which drives
 * _resultBuilder. Setup and parse errors are printed, not thrown, so getXMLResult may then return
 * null or a partly built element.
 */
package com.zalteria.norrifen.ranan.xmlparser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLHandler {

	private XMLObjectBuilder _resultBuilder = new XMLObjectBuilder();
	
	public XMLHandler( InputSource inputSource ){		
		SAXParser parser = getSaxParser();
		if( parser != null ){
			XMLReader xmlReader = getXMLReader( parser );
			if( xmlReader != null ){
				// Keep external entities from being resolved; parsers that don't know these features are left as they are
				try {
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					e.printStackTrace();
				}
				// The parser writes into _resultBuilder, which getXMLResult reads once parse
				// returns.
				xmlReader.setContentHandler( new XMLParser( _resultBuilder ) );
				try {
					xmlReader.parse(inputSource);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public XMLHandler( String XML ){
		this( new InputSource( new StringReader( XML ) ) );
	}

	
	public XMLHandler( InputStream inputStream ){
		this( new InputSource( inputStream ) );
	}

	private XMLReader getXMLReader( SAXParser parser ){
		try {
			return parser.getXMLReader();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private SAXParser getSaxParser(){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX fill in localName, which XMLParser uses as each element's
		// name.
		factory.setNamespaceAware(true);
		try {
			return factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * After a complete parse this is the root element; after an error mid-document it is whichever
	 * element was still open.
	 */
	public XMLObject getXMLResult(){
		return _resultBuilder.getObject();
	}
}
