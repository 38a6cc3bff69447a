/*
 * A value object written out as the update request body; it has no getters.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

/**
 * JSON body of update_profile.php.
 */
public class ProfileUpdateRequest {
    /**
     * The field names are the JSON keys, since Gson, the converter of RetrofitClient, writes
     * fields by name, so renaming one changes what the server receives.
     */
    private final String name;
    private final String status;
    private final String age;
    private final String gender;
    private final String email;

    public ProfileUpdateRequest(String name, String status, String age, String gender, String email) {
        this.name = name;
        this.status = status;
        this.age = age;
        this.gender = gender;
        this.email = email;
    }
}
