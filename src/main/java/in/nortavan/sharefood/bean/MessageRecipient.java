/*
 * Jackson bean naming who sent a chat message and which chat group it belongs to. Unknown keys are
 * skipped when it is read, and null fields are left out when it is written.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * Sender and chat group ("foodId:buyerUserId") of a chat message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MessageRecipient implements Serializable {
    /**
     * Boxed, so it stays null until it is set.
     */
    private Long from;
    private String groupId;

    public Long getFrom() {
        return from;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
