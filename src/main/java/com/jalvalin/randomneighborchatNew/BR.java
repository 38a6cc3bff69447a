/*
 * Ids 3, 4 and 8 to 10 have no constant here; _all, at 0, is the data binding id meaning that
 * every property changed.
 */
package com.jalvalin.randomneighborchatNew;

/**
 * The ids of the variables that the layouts bind.
 */
public class BR {
    public static final int _all = 0;
    public static final int activity = 1;
    public static final int data = 2;
    public static final int fbtools = 5;
    public static final int fragment = 6;
    public static final int mainact = 7;
    public static final int messageInfo = 11;
    public static final int postViewModel = 12;
    public static final int viewModel = 13;
}
