/*
 * Request pairing a user email with a numeric style id. Unlike the other request bodies here, it
 * has getters and setters, so both values can change after construction.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

public class AssignStyleRequest {
    private String email;
    private int style_id;

    public AssignStyleRequest(String email, int style_id) {
        this.email = email;
        this.style_id = style_id;
    }

    public String getEmail() {
        return email;
    }

    public int getStyle_id() {
        return style_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStyle_id(int style_id) {
        this.style_id = style_id;
    }
}
