package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.retrofitmodels.ResponseMessageError;
import com.jalvalin.randomneighborchatNew.topicmanagement.DeleteRegIDsByEmailCallBack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

 /**
  * Turns a Retrofit response into DeleteRegIDsByEmailCallBack calls. A 2xx body with a message
  * calls onSuccess with that message, and a body with only an error calls onFailure with that
  * error. A failed HTTP code or a network failure calls onFailure with the response or exception
  * message. The callback may be null, in which case results are only logged.
  */
 class MainActivity2$9 implements Callback<ResponseMessageError> {
     public final DeleteRegIDsByEmailCallBack callback; // Save the callback here


     public MainActivity2$9(DeleteRegIDsByEmailCallBack callback) {
        this.callback=callback;
    }

     @Override
     public void onResponse(Call<ResponseMessageError> call, Response<ResponseMessageError> response) {
         if (response.isSuccessful() && response.body() != null) {
             ResponseMessageError result = response.body();
             // The message is checked before the error, so a body carrying both counts as success.
             if (result.getMessage() != null) {
                 Log.d("REGID_FOLLOWUP", "Success: " + result.getMessage());
                 if (callback != null) callback.onSuccess(result.getMessage());
             } else if (result.getError() != null) {
                 Log.d("REGID_FOLLOWUP", "Error: " + result.getError());
                 if (callback != null) callback.onFailure(result.getError());
             }
         } else {
             Log.d("REGID_FOLLOWUP", "Error: " + response.message());
             if (callback != null) callback.onFailure(response.message());
         }
     }

     @Override
     public void onFailure(Call<ResponseMessageError> call, Throwable t) {
         Log.e("REGID_FOLLOWUP", "Failure: " + t.getMessage());
         if (callback != null) callback.onFailure(t.getMessage());
     }
}
