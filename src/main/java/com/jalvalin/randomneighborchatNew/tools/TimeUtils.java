/*
 * Declares the TimeUtils type, which holds no members.
 */
package com.jalvalin.randomneighborchatNew.tools;

public class TimeUtils {
}
