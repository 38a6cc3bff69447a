package com.jalvalin.randomneighborchatNew;

public final class BuildConfig {
}
