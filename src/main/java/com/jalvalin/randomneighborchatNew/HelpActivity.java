/*
 * Empty activity; every behavior is inherited from FragmentActivity.
 */
package com.jalvalin.randomneighborchatNew;

import androidx.fragment.app.FragmentActivity;

public class HelpActivity extends FragmentActivity {}
