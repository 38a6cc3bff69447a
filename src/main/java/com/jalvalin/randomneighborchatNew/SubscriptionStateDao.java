/*
 * Declares an empty interface with no methods.
 */
package com.jalvalin.randomneighborchatNew;

public interface SubscriptionStateDao {
}
