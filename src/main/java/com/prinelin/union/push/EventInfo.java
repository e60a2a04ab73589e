/*
 * Holds one local push event's scheduling values, title and content, accessed through getters and
 * setters.
 */
package com.prinelin.union.push;

/**
 * 本地推送事件
 */
public class EventInfo {
	/**
	 * The fields are package-private, so code in the same package can read and write them
	 * directly, bypassing the setters. Unset ints stay 0, and unset strings stay null.
	 */
	int id;
	int type;
	int hour;
	int min;
	int day;
	int month;
	int close;
	int setid;
	int hide;
	String title;
	String content;

	/**
	 * Each getter and setter reads or writes its field directly, with no checks or conversion.
	 */
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getHour() { return hour; }
	public void setHour(int hour) { this.hour = hour; }
	public int getMin() { return min; }
	public void setMin(int min) { this.min = min; }
	public int getDay() { return day; }
	public void setDay(int day) { this.day = day; }
	public int getMonth() { return month; }
	public void setMonth(int month) { this.month = month; }
	public int getClose() { return close; }
	public void setClose(int close) { this.close = close; }
	public int getSetid() { return setid; }
	public void setSetid(int setid) { this.setid = setid; }
	public int getHide() { return hide; }
	public void setHide(int hide) { this.hide = hide; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
