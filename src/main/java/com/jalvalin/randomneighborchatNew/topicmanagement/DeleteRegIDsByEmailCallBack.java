package com.jalvalin.randomneighborchatNew.topicmanagement;

// Outcome of unsubscribeByEmail.php: the server's message, or its error
public interface DeleteRegIDsByEmailCallBack {
    void onSuccess(String message);

    void onFailure(String error);
}
