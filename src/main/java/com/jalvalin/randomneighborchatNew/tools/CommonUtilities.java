package com.jalvalin.randomneighborchatNew.tools;

public class CommonUtilities {
}
