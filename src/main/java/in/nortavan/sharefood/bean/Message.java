/*
 * A Jackson bean for chat content: the text, the local image reference and the uploaded image id.
 * Text or image may be absent. Null fields are omitted when written, so a text-only message
 * carries no image keys.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * The text and/or image of a chat message. imagePath is the local file until the upload gives
 * imageId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Message implements Serializable {
    private String message;
    /**
     * Typed as Object, so it may hold a path string or another reference. Jackson writes it by the
     * type it holds at run time.
     */
    private Object imagePath;
    private Long imageId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getImagePath() {
        return imagePath;
    }

    public void setImagePath(Object imagePath) {
        this.imagePath = imagePath;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }
}
