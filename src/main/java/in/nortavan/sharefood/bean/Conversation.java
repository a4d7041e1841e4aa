/*
 * Pairs one Opponent with the list of Chat entries exchanged with them, bound by Jackson as a
 * single object. Unknown keys are skipped, and a null opponent or list is left out on write.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Conversation implements Serializable {
    private Opponent opponent;
    /**
     * The setter stores the caller's list itself and the getter returns that same reference, with
     * no copy made.
     */
    private List<Chat> conversations;

    public Opponent getOpponent() {
        return opponent;
    }

    public void setOpponent(Opponent opponent) {
        this.opponent = opponent;
    }

    public List<Chat> getConversations() {
        return conversations;
    }

    public void setConversations(List<Chat> conversations) {
        this.conversations = conversations;
    }
}
