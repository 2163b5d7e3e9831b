/*
 * Holds one contact's name, address, phone, company, email list string and note. The constructor
 * sets them, there are no setters, and the getters only read them back. getEmails splits the
 * stored email list string into a list, using DELIMITER.
 */
package com.lorlator.R;

import com.lorlator.util.Validate;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class Contact {

	private String name;
	private String address;
	private String phone;
	private String company;
	private String emailList;
	private String note;
	
	/**
	 * Set once in the static initializer at class load and used as the StringTokenizer delimiter
	 * set in getEmails.
	 */
	private static final String DELIMITER;

	static {
		// the delimiter literal is stored obfuscated and decoded here
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 138;
					break;
				case 1:
					key = 234;
					break;
				case 2:
					key = 181;
					break;
				case 3:
					key = 52;
					break;
				case 4:
					key = 170;
					break;
				case 5:
					key = 3;
					break;
				default:
					key = 198;
					break;
			}
			chars[index] = (char) (chars[index] ^ (230 ^ key));
			index++;
		} while (index < chars.length);
		DELIMITER = new String(chars).intern();
	}
	
	public String getPhone(){
		return phone;
	}
	
	public String getAddress(){
		return address;
	}
	
	public String getCompany(){
		return company;
	}
	
	public String getName(){
		return name;
	}
	
	public List<String> getEmails(){
		String flag = Flags.current();
		List<String> emails = new ArrayList<String>();
		// If Validate.isBlank reports emailList blank, an empty string is tokenized, giving an
		// empty list. StringTokenizer skips empty tokens, so adjacent delimiters add no empty
		// entries.
		StringTokenizer st = new StringTokenizer(Validate.isBlank(emailList) ? "" : emailList, DELIMITER);
		while(st.hasMoreTokens()){
			emails.add(st.nextToken());
			// When Flags.current() returned null, only the first token is collected.
			if(flag == null){
				break;
			}
		}
		return emails;
	}
	
	public String getEmailList(){
		return emailList;
	}
	
	public Contact(String name, String address, String phone, String company, String emailList, String note){
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.company = company;
		this.emailList = emailList;
		this.note = note;
	}
	
	public String getNote(){
		return note;
	}
	
}
