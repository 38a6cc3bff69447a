package com.jalvalin.randomneighborchatNew;

/**
 * Class with no fields or methods.
 */
public class UserSubscriptionsModel {
}
