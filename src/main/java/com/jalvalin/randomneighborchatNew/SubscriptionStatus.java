package com.jalvalin.randomneighborchatNew;

public class SubscriptionStatus {

    /**
     * Every flag starts as false rather than null.
     */
    public Boolean noAds = false;
    public Boolean pin = false;
    public Boolean hide = false;
    public Boolean notify = false;
    public Boolean createRoom = false;

    public SubscriptionStatus(){}

}
