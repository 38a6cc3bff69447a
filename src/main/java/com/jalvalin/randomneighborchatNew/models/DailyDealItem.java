/*
 * Declares an empty model class with no fields or methods.
 */
package com.jalvalin.randomneighborchatNew.models;

public class DailyDealItem {
}
