package com.jalvalin.randomneighborchatNew.network;

public class RetrofitClient {
}
