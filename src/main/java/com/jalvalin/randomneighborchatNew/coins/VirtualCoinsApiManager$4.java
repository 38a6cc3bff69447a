/*
 * Retrofit callback for a GenericResponse call whose onResponse and onFailure bodies are empty, so
 * neither a reply nor a failure has any effect once delivered.
 */
package com.jalvalin.randomneighborchatNew.coins;

import com.jalvalin.randomneighborchatNew.retrofitmodels.GenericResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VirtualCoinsApiManager$4 implements Callback<GenericResponse> {

    VirtualCoinsApiManager$4() {

    }
    
    @Override
    public final void onFailure(final Call<GenericResponse> call, final Throwable t) {

    }

    @Override
    public final void onResponse(final Call<GenericResponse> call, final Response<GenericResponse> response) {

    }
}
