package com.jalvalin.randomneighborchatNew;

/**
 * Background thread that waits for the ads to be ready and then runs
 * the broadcast count ad task of ProfilePictureManager
 */
public class BroadcastCountThread extends Thread{
    private final ProfilePictureManager manager;
    public BroadcastCountThread(ProfilePictureManager manager){
        super();
        this.manager = manager;
    }
    @Override
    public void run(){
        this.manager.waitForAdsThenRun(
                this.manager.preferences,
                "myBroadcastCount",
                GCMIntentService.broadcastAdThreshold
        );
    }
}
