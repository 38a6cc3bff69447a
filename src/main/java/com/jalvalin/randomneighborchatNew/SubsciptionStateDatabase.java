/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.jalvalin.randomneighborchatNew;

public abstract class SubsciptionStateDatabase {
}
