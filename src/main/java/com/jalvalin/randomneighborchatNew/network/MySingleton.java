/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.jalvalin.randomneighborchatNew.network;

public class MySingleton {
}
