/*
 * Response shape with a status string and a list of style records. Both are readable through
 * getters and are filled by deserialization.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

import java.util.List;

public class FetchStylesResponse {
    private String status;
    private List<Style> styles;

    public static class Style {
    }

    public String getStatus() {
        return status;
    }

    public List<Style> getStyles() {
        return styles;
    }
}
