/*
 * Built from a title and a description, neither of which it stores.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

public class SpInroItem {
	public SpInroItem(String title, String description){
	}
}
