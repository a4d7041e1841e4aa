/*
 * Describes one user in a follow list, bound by Jackson: a user id, a picture id, a name, an int
 * following flag and a my-profile flag. Unknown keys are skipped and null fields are dropped on
 * write.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Follow {
    private Long userId;
    private Long profilePicId;
    private String name;
    private int followingFlag;
    /**
     * Jackson names this property from isMyProfile and setMyProfile, so its JSON key is
     * "myProfile". A payload key "isMyProfile" is ignored as unknown. Being primitive, the flag
     * reads as false when the key is absent.
     */
    private boolean isMyProfile;

    public Long getUserId() {
        return userId;
    }
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public Long getProfilePicId() {
        return profilePicId;
    }
    public void setProfilePicId(Long profilePicId) {
        this.profilePicId = profilePicId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getFollowingFlag() {
        return followingFlag;
    }
    public void setFollowingFlag(int followingFlag) {
        this.followingFlag = followingFlag;
    }
    public boolean isMyProfile() {
        return isMyProfile;
    }
    public void setMyProfile(boolean myProfile) {
        isMyProfile = myProfile;
    }
}
