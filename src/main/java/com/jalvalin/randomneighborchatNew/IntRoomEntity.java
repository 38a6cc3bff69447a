/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.jalvalin.randomneighborchatNew;

public class IntRoomEntity {
}
