/*
 * Mutable pair of two strings, a key and its value; the no-argument constructor leaves both null.
 */
package com.common.tool.wallpaper;

public class KeyValue {
	private String key;
	private String value;
	
	public KeyValue(String key, String value){
		this.key = key;
		this.value = value;
	}
	
	public KeyValue(){

	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
}
