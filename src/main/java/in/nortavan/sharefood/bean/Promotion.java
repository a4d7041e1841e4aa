/*
 * Jackson bean for one promotion banner. Unknown keys are skipped when it is read, and null fields
 * are left out when it is written.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * A promotion from /secure/promotions: a banner image and the page it opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Promotion implements Serializable {
    private String url;
    /**
     * A Long, so NortavanUtils.getImageFullPath treats it as a server file id and puts its base
     * URL in front.
     */
    private Long imageId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }
}
