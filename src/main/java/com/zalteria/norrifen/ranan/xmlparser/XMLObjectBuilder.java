/*
 * Builds the XMLObject tree from start, text and end events, tracking the element that is
 * currently open.
 */
package com.zalteria.norrifen.ranan.xmlparser;

public class XMLObjectBuilder implements XMLParserListener {

	private XMLObject _activeElement;
	
	public void addChild( String name ){
		XMLObject newObject = new XMLObject( name );
		if( _activeElement != null ){
			newObject.setParent( _activeElement );
			_activeElement.addChild( newObject );
		}
		_activeElement = newObject;
	}
	
	public void endChild( String name ){
		_activeElement.endChild();

		XMLObject parent = _activeElement.getParent();
		// Closing the root leaves it active and reports it to onComplete; closing any other
		// element moves back up to its parent.
		if( parent == null )
			onComplete( _activeElement );
		else
			_activeElement = parent;
	}
	
	public void fillChild( String value ){
		_activeElement.appendValue( value );
	}

	public XMLObject getObject() {
		return _activeElement;
	}

	@Override
	public void onComplete( XMLObject xmlObject ) {
	}
}
