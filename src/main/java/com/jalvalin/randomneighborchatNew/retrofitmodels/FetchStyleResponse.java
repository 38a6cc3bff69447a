/*
 * Response shape holding a status string and one nested style record.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

public class FetchStyleResponse {
    private String status;
    private StyleDetails style;

    public static class StyleDetails {
    }
}
