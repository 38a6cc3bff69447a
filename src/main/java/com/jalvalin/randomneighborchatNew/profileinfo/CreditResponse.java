/*
 * Gson model for a creditResponse JSON object. Its nested details class holds image counts for pp
 * and room, a video count for pp, an audio count for room, and the qstatus string, each exposed by
 * a getter. Gson fills fields by their SerializedName keys, so a key missing from the reply leaves
 * its int at 0 and status at null.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

import com.google.gson.annotations.SerializedName;

public class CreditResponse {
    @SerializedName("creditResponse")
    private CreditResponseDetails creditResponse;

    public static class CreditResponseDetails {
        @SerializedName("no_of_images_pp")
        private int noOfImagesPp;

        @SerializedName("no_of_images_room")
        private int noOfImagesRoom;

        @SerializedName("no_of_video_pp")
        private int noOfVideoPp;

        @SerializedName("no_of_audio_room")
        private int noOfAudioRoom;

        @SerializedName("qstatus")
        private String status;

        public final int getNoOfImagesPp() {
            return noOfImagesPp;
        }

        public final int getNoOfImagesRoom() {
            return noOfImagesRoom;
        }

        public final int getNoOfVideoPp() {
            return noOfVideoPp;
        }

        public final int getNoOfAudioRoom() {
            return noOfAudioRoom;
        }

        public final String getStatus() {
            return status;
        }
    }
}
