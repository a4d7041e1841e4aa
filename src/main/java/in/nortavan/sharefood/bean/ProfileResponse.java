/*
 * Profile payload that adds follower, following, cooked and bought counters, a followed flag and a
 * profile image to the fields inherited from Profile. Jackson reads and writes it through the
 * getters and setters, skips unknown JSON properties and leaves out null fields when writing.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProfileResponse extends Profile {

    private Long followers;

    private Long following;

    private Long cooked;

    private Long bought;

    /**
     * Primitive, so NON_NULL never drops it: it is written as false when unset, unlike the Long
     * counters, which are left out when null.
     */
    private boolean followed;

    /**
     * Typed Object, so Jackson fills it with whatever shape the JSON holds, such as a map, list,
     * string or number.
     */
    private Object profileImage;

    public Long getFollowers() {
        return followers;
    }

    public void setFollowers(Long followers) {
        this.followers = followers;
    }

    public Long getFollowing() {
        return following;
    }

    public void setFollowing(Long following) {
        this.following = following;
    }

    public Long getCooked() {
        return cooked;
    }

    public void setCooked(Long cooked) {
        this.cooked = cooked;
    }

    public Long getBought() {
        return bought;
    }

    public void setBought(Long bought) {
        this.bought = bought;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public Object getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(Object profileImage) {
        this.profileImage = profileImage;
    }
}
