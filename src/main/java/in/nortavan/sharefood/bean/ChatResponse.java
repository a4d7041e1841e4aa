/*
 * Pairs one Message with one MessageRecipient so both go in a single JSON body. Only non-null
 * parts are written, so a missing recipient is left out of the body rather than sent as null.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * A chat message with its recipient, posted to /secure/chat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ChatResponse implements Serializable {
    private Message message;
    private MessageRecipient recipient;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public MessageRecipient getRecipient() {
        return recipient;
    }

    public void setRecipient(MessageRecipient recipient) {
        this.recipient = recipient;
    }
}
