/*
 * Turns cursor rows into RBTContact objects and indexes them by a normalized phone key.
 * buildContact reads the name from column 0 and the phone from column 1, strips whitespace and a
 * leading plus, and picks a sort key. After the base class appends the built contact, addContact
 * numbers it by list position and stores it in contactMap under "966" plus its last nine
 * characters. getRBTContact looks a number up in that map, so callers must pass a key in the same
 * form. The sort methods reorder only the list; the map and the stored indexes stay as they were.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.AbstractContactBuilder;
import com.norrifen.common.model.ContactNameComparator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ContactBuilder extends AbstractContactBuilder<RBTContact>{
	private Map<String, RBTContact> contactMap=new HashMap<String, RBTContact>();

	@Override
	public RBTContact buildContact() {
		RBTContact c=new RBTContact();
		String name=cursor.getString(0);
		c.setName(name);
		String phone= cursor.getString(1);
		
		if(phone != null){
			// Removes every whitespace character, e.g. "+966 50 123 4567" becomes "+966501234567".
			phone=phone.replaceAll("\\s*", "");
		}
		// Only one leading plus is dropped, giving "966501234567" for the example.
		if(phone != null && phone.startsWith("+")){
			phone = phone.substring(1, phone.length());
		}
		
		c.setPhoneNumber(phone);
		// The sort_key column is optional in the cursor; without it the display name serves as the
		// sort key.
		int index=cursor.getColumnIndex("sort_key");
		if(index<0){
			c.setSortKey(name);
		}
		else{
			c.setSortKey(cursor.getString(index));
		}
		return c;
	}
	@Override
	public void addContact(){
		super.addContact();
		int size=contactList.size();
		RBTContact c=contactList.get(size-1);
		// The index is 1-based and reflects insertion order: the first contact added gets 1.
		c.setIndex(size);
		String number=c.getPhoneNumber();
		
		// 取号码后9位并加上国家码
		if(number != null){
			// Keeping the last nine characters: "966501234567" gives "501234567" and the key
			// "966501234567"; a shorter number such as "12345" is kept whole, giving "96612345". A
			// later contact with the same key replaces the earlier one in the map.
			number="966"+number.substring(Math.max(0, number.length()-9));
			contactMap.put(number, c);
		}
	}
	
	public RBTContact getRBTContact(String number){
		return contactMap.get(number);
	}
	public Map<String, RBTContact> getContactMap() {
		return contactMap;
	}
	public void setContactMap(Map<String, RBTContact> contactMap) {
		this.contactMap = contactMap;
	}
	
	@Override
    public void sort(Locale locale){
    	Collections.sort(this.contactList, new ContactNameComparator(locale));
    }
	 @Override
	    public void sort(){
	    	Collections.sort(this.contactList, new ContactNameComparator());
	    }
}
