/*
 * Holds five public boxed Boolean flags that all start false and carry no logic.
 */
package com.jalvalin.randomneighborchatNew;

public class SubscriptionStatus {

    public Boolean noAds = false;
    public Boolean pinMe = false;
    public Boolean hideMe = false;
    public Boolean notifyMe = false;
    public Boolean hasRoom = false;

    public SubscriptionStatus(){}

}
