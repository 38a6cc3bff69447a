/*
 * Holds one chat message for display. The constructors fill the sender name, text, time and image
 * path, and callers assign the row columns below directly.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

public class MessageItem {
	public int position;
	public String name;
	public String text;
	public String time;
	public String imagePath;
	// columns of a messages row: text, send status, colour and sender
	public String message;
	public int status;
	public String textColor;
	public String senderEmail;
	public MessageItem(){}
	public MessageItem(String name,String text,String time,String imagePath){
		this.name = name;
		this.text = text;
		this.time = time;
		this.imagePath = imagePath;
	}
	/**
	 * Same as above, but it also records the list position.
	 */
	public MessageItem(String name,String text,int position,String time,String imagePath){
		this.position = position;
		this.name = name;
		this.text = text;
		this.time = time;
		this.imagePath = imagePath;
	}
}
