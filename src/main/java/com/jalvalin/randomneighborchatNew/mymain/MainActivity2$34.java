package com.jalvalin.randomneighborchatNew.mymain;

class MainActivity2$34 extends Thread {

    @Override
    public void run() {
        // always fails with a NullPointerException
        throw null;
    }
}
