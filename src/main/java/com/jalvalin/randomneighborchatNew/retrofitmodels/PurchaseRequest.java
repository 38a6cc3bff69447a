/*
 * Request body pairing a user email with an item id, fixed at construction.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

public class PurchaseRequest {
    private String email;
    private int item_id;

    public PurchaseRequest(String email, int item_id) {
        this.email = email;
        this.item_id = item_id;
    }
}
