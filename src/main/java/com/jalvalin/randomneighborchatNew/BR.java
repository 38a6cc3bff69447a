package com.jalvalin.randomneighborchatNew;

/**
 * Declares no members.
 */
public class BR {
}
