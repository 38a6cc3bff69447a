/*
 * Runs fragment.reloadContacts on its own thread, because that method blocks while another reload
 * holds the loading flag.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

class HistoryContactsFragment$10 extends Thread {
    public final HistoryContactsFragment fragment;

    public HistoryContactsFragment$10(final HistoryContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.reloadContacts();
    }
}
