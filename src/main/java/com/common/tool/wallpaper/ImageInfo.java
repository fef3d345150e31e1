/*
 * Mutable holder for an image's name, url and path, set through the constructor or one setter per
 * field.
 */
package com.common.tool.wallpaper;

public class ImageInfo {
	
	private String name;
	private String url;
	private String path;
	
	public ImageInfo(String name,String url,String path){
		this.name = name;
		this.url = url;
		this.path = path;
	}
	
	/**
	 * Leaves all three fields null until they are set.
	 */
	public ImageInfo(){
		
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	
}
