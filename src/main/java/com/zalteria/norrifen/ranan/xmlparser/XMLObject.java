/*
 * One XML element: its trimmed text, its parent, and its child elements in document order, with a
 * name index for lookups. For a missing name, getChild prints and returns null, getChildOrThrow
 * throws, and the opt methods fall back to a default.
 */
package com.zalteria.norrifen.ranan.xmlparser;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLObject {

	private StringBuilder _value = new StringBuilder();
	private XMLObject _parent = null;
	private ArrayList<XMLObject> _childs = new ArrayList<XMLObject>();
	/**
	 * Maps a child name to its position in _childs. With repeated names the last child added wins,
	 * though all of them stay in getChildren.
	 */
	private HashMap<String, Integer> _childIndexes = new HashMap<String, Integer>();
	private String _name;
	
	public XMLObject(String name){
		_name = name;
	}
	
	public void setParent(XMLObject parent){
		_parent = parent;
	}
	
	private String getName(){
		return _name;
	}
	
	public void addChild( XMLObject object ){
		_childIndexes.put( object.getName() , _childs.size() );
		_childs.add( object );
	}
	
	public XMLObject getParent(){
		return _parent;
	}

	public void appendValue( String value ){
		// Each chunk is trimmed before appending, so text split across callbacks loses inner
		// spaces: 'a ' then 'b' yields 'ab'.
		_value.append( value.trim() );
	}
	
	public XMLObject getChild( String key ){
		try {
			return getChildOrThrow( key );
		} catch (ChildNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public XMLObject getChildOrThrow( String key ) throws ChildNotFoundException {
		Integer index = _childIndexes.get( key );
		if( index == null )
			throw new ChildNotFoundException( getName() + " did not have child with key " + key );
		return _childs.get( index );
	}
	
	public boolean hasChild( String key ){
		Integer index = _childIndexes.get( key ); 
		return index != null;
	}
	
	public String getStringValue(){
		return _value.toString();
	}
	
	public Integer getIntegerValue(){
		// Throws NumberFormatException when the text is empty or not a number.
		return Integer.parseInt( getStringValue() );
	}
	
	public Long getLongValue(){
		return Long.parseLong( getStringValue() );
	}
	
	public ArrayList<XMLObject> getChildren(){
		return _childs;
	}
	
	public String optString( String key , String def ){
		if( hasChild( key ) ){
			return getChild( key ).getStringValue();
		}
		else
			return def;
	}
	
	
	
	public Long optLong( String key , Long def ){
		if( hasChild( key ) ){
			return getChild( key ).getLongValue();
		}
		else
			return def;
	}
	

	/**
	 * The default is used only when the child is missing; a present child with non-numeric text
	 * still throws.
	 */
	public Integer optInteger( String key , Integer def ){
		if( hasChild( key ) ){
			return getChild( key ).getIntegerValue();
		}
		else
			return def;
	}

	public void endChild() {
		
	}
	
	public class ChildNotFoundException extends Exception{
		public ChildNotFoundException(){
			super();
		}
		
		public ChildNotFoundException( String excMsg ){
			super(excMsg);
		}
	}
	
}
