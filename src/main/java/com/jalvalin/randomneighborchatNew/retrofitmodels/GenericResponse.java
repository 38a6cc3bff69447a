package com.jalvalin.randomneighborchatNew.retrofitmodels;

public class GenericResponse {
}
