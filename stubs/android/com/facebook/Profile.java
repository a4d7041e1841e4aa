// Stand-in for the Facebook SDK's Profile: the signed-in user's profile, set by a successful
// login and cleared by logOut.
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Only a static field here; the SDK also caches and broadcasts it.
     */
    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
