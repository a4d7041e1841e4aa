/*
 * Identifies the other party in a Conversation by user id, profile picture id and name. Jackson
 * binds it, skipping unknown keys on read and leaving null fields out on write.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Opponent implements Serializable {
    /**
     * Its JSON key is "opponentUserId", not the "userId" key that Chat uses.
     */
    private Long opponentUserId;
    private Long profilePicId;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getProfilePicId() {
        return profilePicId;
    }

    public void setProfilePicId(Long profilePicId) {
        this.profilePicId = profilePicId;
    }

    public Long getOpponentUserId() {
        return opponentUserId;
    }

    public void setOpponentUserId(Long opponentUserId) {
        this.opponentUserId = opponentUserId;
    }
}
