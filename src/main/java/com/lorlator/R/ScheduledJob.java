/*
 * Carries one scheduled job's settings as a mutable bean: text fields, task type, frequency, time
 * window, schedule, retry count, priority, and recipient, email and attachment lists. isComplete
 * checks that the required fields are set, and hasRecipients checks whether any addressee is
 * present. Static helpers turn newline-separated text into string lists and back, and join a list
 * with SEPARATOR.
 */
package com.lorlator.R;

import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.TaskType;
import com.lorlator.util.Validate;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public class ScheduledJob {

	private String name;
	/**
	 * Starts as an empty list, but setRecipients can replace it with null, which hasRecipients
	 * tolerates.
	 */
	private Collection<String> recipients = new ArrayList<String>();
	private TaskType taskType;
	private String description;
	private Frequency frequency;
	private String title;
	private Timestamp startTime;
	private Timestamp endTime;
	private Schedule schedule;
	private int retryCount;
	private int priority;
	/**
	 * Public, so callers can change or replace the list without the setter; getEmails returns this
	 * same reference.
	 */
	public List<String> emails = new ArrayList<String>();
	public List<String> attachments = new ArrayList<String>();

	private String notes;
	
	public Collection<String> getRecipients(){
		return recipients;
	}
	
	/**
	 * Stores the given collection itself, so the caller's later changes show through.
	 */
	public void setRecipients(Collection<String> recipients){
		this.recipients = recipients;
	}
	
	public void setName(String name){
		this.name = name;
	}
	public String getName(){
		return name;
	}
	
	public void setTaskType(TaskType taskType){
		this.taskType = taskType;
	}
	public TaskType getTaskType(){
		return taskType;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	public String getDescription(){
		return description;
	}

	
	public void setFrequency(Frequency frequency){
		this.frequency = frequency;
	}
	public Frequency getFrequency(){
		return frequency;
	}

	
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return title;
	}
	
	public void setStartTime(Timestamp startTime){
		this.startTime = startTime;
	}
	public Timestamp getStartTime(){
		return startTime;
	}

	
	public void setEndTime(Timestamp endTime){
		this.endTime = endTime;
	}
	public Timestamp getEndTime(){
		return endTime;
	}
	
	
	public void setSchedule(Schedule schedule){
		this.schedule = schedule;
	}
	public Schedule getSchedule(){
		return schedule;
	}

	
	public void setRetryCount(int retryCount){
		this.retryCount = retryCount;
	}
	public int getRetryCount(){
		return retryCount;
	}

	
	public void setPriority(int priority){
		this.priority = priority;
	}
	public int getPriority(){
		return priority;
	}
	
	public void setEmails(List<String> emails){
		this.emails = emails;
	}
	
	public List<String> getEmails(){
		return this.emails;
	}
	
	public void setAttachments(List<String> attachments){
		this.attachments = attachments;
	}
	
	/**
	 * True when either list has an element, and a null list counts as empty. For example, null
	 * emails and recipients [x] give true.
	 */
	public boolean hasRecipients(){
		return ((getEmails() != null && getEmails().size() > 0) || (getRecipients() != null && getRecipients().size() > 0));
	}
	
	public List<String> getAttachments(){
		return this.attachments;
	}
	
	public void setNotes(String notes){
		this.notes = notes;
	}
	
	public String getNotes(){
		return this.notes;
	}
	
	/**
	 * notes, retryCount, priority and the lists are not checked, and the two ints default to zero
	 * when never set.
	 */
	public boolean isComplete(){
		return !(Validate.isBlank(name) || Validate.isBlank(description) || Validate.isBlank(title) 
				|| taskType == null || frequency == null || startTime == null || endTime == null || schedule == null);
	}
	
	/**
	 * Null input gives an empty list. StringTokenizer drops empty lines and the blank check drops
	 * whitespace-only ones, so "a\n\n \nb" gives [a, b]. If Flags.current() returned null, the
	 * loop ends after the first token, even when that token was blank and dropped.
	 */
	public static List<String> splitLines(String s){
		String flag = Flags.current();
		if(s == null){
			return new ArrayList<String>();
		}
		
		List<String> list = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(s, "\n");
		
		while(st.hasMoreElements()){
			String token = st.nextToken();
			if(!Validate.isBlank(token)){
				list.add(token);
			}
			if(flag == null){
				break;
			}
		}
		
		return list;
	}

	/**
	 * Null input gives null, unlike splitLines. Each element gets a trailing newline and the
	 * result is trimmed, so [a, b] gives "a\nb". With Flags.current() null, only the first element
	 * is appended.
	 */
	public static String joinLines(List<String> list){
		String flag = Flags.current();
		if(list == null){
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		for(String s : list){
			sb.append(s).append("\n");
			if(flag == null){
				break;
			}
		}
		return sb.toString().trim();
	}
	
	/**
	 * Set once in the static initializer at class load and appended after each element by
	 * joinWithSeparator.
	 */
	private static final String SEPARATOR;

	static {
		// the separator literal is stored obfuscated and decoded here
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 162;
					break;
				case 1:
					key = 199;
					break;
				case 2:
					key = 148;
					break;
				case 3:
					key = 254;
					break;
				case 4:
					key = 74;
					break;
				case 5:
					key = 242;
					break;
				default:
					key = 5;
					break;
			}
			chars[index] = (char) (chars[index] ^ (39 ^ key));
			index++;
		} while (index < chars.length);
		SEPARATOR = new String(chars).intern();
	}
	
	/**
	 * Null input gives null. The final trim strips only leading and trailing whitespace from the
	 * joined text. With Flags.current() null, only the first element and one separator are
	 * appended.
	 */
	public static String joinWithSeparator(List<String> list){
		String flag = Flags.current();
		if(list == null){
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		for(String s : list){
			sb.append(s).append(SEPARATOR);
			if(flag == null){
				break;
			}
		}
		return sb.toString().trim();
	}

}
