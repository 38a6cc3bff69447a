package com.jalvalin.randomneighborchatNew;

// How many times the main screen was opened, counted for the rate-us prompt (prefs "rateus")
public class RateUs {
    public static long launchCount;
}
