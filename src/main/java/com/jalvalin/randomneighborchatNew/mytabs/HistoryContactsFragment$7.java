/*
 * Calls fragment.reloadContacts on a background thread, so its wait for a running load never
 * blocks the UI thread.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class HistoryContactsFragment$7 extends Thread {
    public final HistoryContactsFragment fragment;

    public HistoryContactsFragment$7(HistoryContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.reloadContacts();
    }
}
