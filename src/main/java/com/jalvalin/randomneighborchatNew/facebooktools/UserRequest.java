/*
 * Declares a class in this package with no fields or methods.
 */
package com.jalvalin.randomneighborchatNew.facebooktools;

public class UserRequest {
}
