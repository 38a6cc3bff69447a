/*
 * Holds one comment's author name, text and creation time as strings. The fields have no setters,
 * so they stay null unless the response converter fills them, and toString prints unset ones as
 * null.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

/**
 * One comment of a feed post, as get_comments.php returns it.
 */
public class Comment {
    private String name;
    private String comment_text;
    private String created_at;

    public String getName() {
        return name;
    }

    public String getComment_text() {
        return comment_text;
    }

    public String getCreated_at() {
        return created_at;
    }

    @Override
    public String toString() {
        return "Comment{name='" + name + "', comment_text='" + comment_text + "', created_at='" + created_at + "'}";
    }
}
