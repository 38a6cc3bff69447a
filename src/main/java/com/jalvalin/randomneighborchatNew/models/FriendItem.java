/*
 * Holds one chat member's profile as public mutable fields and offers helpers around it.
 * loadAvatar picks an image for a view from either a numeric avatar id or a gender default.
 * toOnLineSubs copies the profile into an OnLineSubs. Identity rests on email: equals first
 * requires equal emails and then defers to CommonUtilities.friendsEqual, while hashCode hashes
 * only the email, so items that are equal share a hash.
 */
package com.jalvalin.randomneighborchatNew.models;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public class FriendItem implements Cloneable {

    public String avatar;
    public String nickName;
    public String email;

    public String gender;
    public int age;

    public String regId;
    public String locLong;
    public String locLat;
    public String rank;
    public String status;

    public String activityLevel;

    public String deviceId;

    public int points;
    public int visits;

    public FriendItem() {
    }

    public static void loadAvatar(Context context, String gender, ShapeableImageView myAvatar, String avatarFullPath) {
        try {
            // An avatar stored as a number, such as "12", becomes id 12 for
            // CommonUtilities.getAvatar; a null, empty or non-numeric value such as a URL throws
            // NumberFormatException and drops to the gender fallback below.
            int avatarId = Integer.parseInt(avatarFullPath);
            Glide.with(context).load(CommonUtilities.getAvatar(avatarId, context)).into(myAvatar);
        } catch (Exception e) {
            // Fall back to the default avatar for the gender
            try {
                // Any exception from the first branch lands here, including one thrown by Glide
                // itself. Only the exact strings "Male" and "Female" get a default image; any
                // other gender leaves the view untouched, and a null gender throws inside this try
                // and is swallowed.
                String myGender = gender;
                if (myGender.equals("Male")) {
                    Glide.with(context).load(R.drawable.avatar_male).into(myAvatar);
                } else if (myGender.equals("Female")) {
                    Glide.with(context).load(R.drawable.avatar_female).into(myAvatar);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Copies eleven profile fields into a fresh OnLineSubs; status, points and visits are not
     * carried over. A null friend throws NullPointerException.
     */
    public static OnLineSubs toOnLineSubs(FriendItem friend) {
        OnLineSubs onLineSubs = new OnLineSubs();
        onLineSubs.setEmail(friend.email);
        onLineSubs.setActivitylevel(friend.activityLevel);
        onLineSubs.setRank(friend.rank);
        onLineSubs.setAvatar(friend.avatar);
        onLineSubs.setRegID(friend.regId);
        onLineSubs.setNickName(friend.nickName);
        onLineSubs.setLocLat(friend.locLat);
        onLineSubs.setLocLong(friend.locLong);
        onLineSubs.setDeviceID(friend.deviceId);
        onLineSubs.setAge(friend.age);
        onLineSubs.setGender(friend.gender);
        return onLineSubs;
    }

    public FriendItem(String avatar, String nickName, String email, String gender, int age, String regId, String locLong, String locLat, String rank, String status, String activityLevel, String deviceId, int points, int visits) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.email = email;
        this.gender = gender;
        this.age = age;
        this.regId = regId;
        this.locLong = locLong;
        this.locLat = locLat;
        this.rank = rank;
        this.status = status;
        this.activityLevel = activityLevel;
        this.deviceId = deviceId;
        this.points = points;
        this.visits = visits;
    }

    public String getEmail() { return email; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setGender(String gender) { this.gender = gender; }
    public void setAge(int age) { this.age = age; }
    public void setEmail(String email) { this.email = email; }
    public void setRegId(String regId) { this.regId = regId; }
    public void setLocLat(String locLat) { this.locLat = locLat; }
    public void setLocLong(String locLong) { this.locLong = locLong; }
    public void setStatus(String status) { this.status = status; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setRank(String rank) { this.rank = rank; }
    public void setActivityLevel(String activityLevel) { this.activityLevel = activityLevel; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setPoints(int points) { this.points = points; }
    public void setVisits(int visits) { this.visits = visits; }

    /**
     * Object.clone makes a shallow copy, and every field is a String or an int, so the copy shares
     * nothing that can change. The catch cannot fire because the class implements Cloneable.
     */
    @Override
    public final FriendItem clone() {
        try {
            return (FriendItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        FriendItem obj1 = (FriendItem) obj;

        // Different emails end the comparison before friendsEqual runs, which keeps equals in step
        // with hashCode.
        if (!this.email.equals(obj1.email)) {
            return false;
        }

        return CommonUtilities.friendsEqual(this, obj1);
    }

    @Override
    public final int hashCode() {
        // A null email hashes to 0.
        return email != null ? email.hashCode() : 0;
    }
}
