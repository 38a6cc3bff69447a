package com.jalvalin.randomneighborchatNew.viewmodels;

/**
 * One reply row of the private chat: the message with the name and text it answers.
 */
public class ReplyItem {
    public int position;
    public String sender;
    public String time;
    public String text;
    public String textColor;
    public String replyName;
    public String replyText;
    public int status;
    // sender address, compared by MyBindingAdapters.bindReplyText
    public String linkFlag;

    public ReplyItem(String sender, String time, String message, String color, String replyName, String replyText) {
        this.sender = sender;
        this.linkFlag = sender;
        this.time = time;
        this.text = message;
        this.textColor = color;
        this.replyName = replyName;
        this.replyText = replyText;
    }

    public ReplyItem(String sender, String time, String message, String color, String replyName, String replyText, int status) {
        this(sender, time, message, color, replyName, replyText);
        this.status = status;
    }
}
