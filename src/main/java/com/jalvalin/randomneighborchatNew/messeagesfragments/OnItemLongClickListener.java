/*
 * Declares no methods; the adapter only stores an instance.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

public interface  OnItemLongClickListener {
}
