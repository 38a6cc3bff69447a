/*
 * Holds an IGetUserResponse listener in a final field; the listener interface declares no methods.
 */
package com.jalvalin.randomneighborchatNew.facebooktools;

public class GetUserCallback {

    public final IGetUserResponse response;
    public GetUserCallback(IGetUserResponse response) {
        this.response = response;
    }

    public interface IGetUserResponse{
    }
}
