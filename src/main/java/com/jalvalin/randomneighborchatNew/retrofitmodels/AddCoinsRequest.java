/*
 * Request body pairing a user email with a coin count, fixed at construction.
 */
package com.jalvalin.randomneighborchatNew.retrofitmodels;

public class AddCoinsRequest {
    private String email;
    private int coins;

    public AddCoinsRequest(String email, int coins) {
        this.email = email;
        this.coins = coins;
    }
}
