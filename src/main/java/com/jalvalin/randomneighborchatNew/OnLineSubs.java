/*
 * Holds one user's profile behind getters and setters, filled either by the thirteen-argument
 * constructor or field by field after the empty one. Age is the only int field; location, rank and
 * activity level are all kept as strings.
 */
package com.jalvalin.randomneighborchatNew;

// A user as the lists, chats and rooms know him: the profile that the server sends for each member
public class OnLineSubs implements Cloneable {

    private String nickName;
    private String gender;
    private String email;
    private String regID;
    private int age;
    private String locLong;
    private String locLat;
    private String avatar;
    private String flag;
    private String textColor;
    private String rank;
    private String activitylevel;
    private String deviceID;
    /**
     * subStatus is the only field the full constructor leaves out, so it stays null until
     * setSubStatus runs.
     */
    private String subStatus;

    /**
     * After this constructor every String field is null and age is 0 until the setters run.
     */
    public OnLineSubs() {
    }

    // A copy for the lists, so that a list's row is not changed by the next answer
    @Override
    public OnLineSubs clone() {
        try {
            // Object.clone copies each field one by one. The fields are Strings and an int, so
            // changing a field on the copy never reaches the original.
            return (OnLineSubs) super.clone();
        } catch (CloneNotSupportedException e) {
            // CloneNotSupportedException cannot occur because the class implements Cloneable.
            // Wrapping it keeps the checked exception out of clone's signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * locLong comes before locLat in the parameter list, and both are Strings, so passing them in
     * the wrong order compiles without any warning.
     */
    public OnLineSubs(String nickName, String gender, String email, String regID, int age, String locLong, String locLat,
                      String avatar, String flag, String textColor, String rank, String activitylevel, String deviceID) {
        this.nickName = nickName;
        this.gender = gender;
        this.email = email;
        this.regID = regID;
        this.age = age;
        this.locLong = locLong;
        this.locLat = locLat;
        this.avatar = avatar;
        this.flag = flag;
        this.textColor = textColor;
        this.rank = rank;
        this.activitylevel = activitylevel;
        this.deviceID = deviceID;
    }

    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getRegID() { return regID; }
    public void setRegID(String regID) { this.regID = regID; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public String getLocLong() { return locLong; }
    public void setLocLong(String locLong) { this.locLong = locLong; }
    public String getLocLat() { return locLat; }
    public void setLocLat(String locLat) { this.locLat = locLat; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getRank() { return rank; }
    public void setRank(String rank) { this.rank = rank; }
    public String getActivitylevel() { return activitylevel; }
    public void setActivitylevel(String activitylevel) { this.activitylevel = activitylevel; }
    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getSubStatus() { return subStatus; }
    public void setSubStatus(String subStatus) { this.subStatus = subStatus; }
}
