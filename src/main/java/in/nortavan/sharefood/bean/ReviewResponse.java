/*
 * Review payload extended with a reviewer name, picture id, status and collection time text, bound
 * by Jackson with unknown properties ignored and nulls left out.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReviewResponse extends Review implements Serializable {


    private String name;
    /**
     * Profile Pic ID
     */
    private Long profilePicId;

    /**
     * Primitive int, so a missing status reads as 0 and is always written, unlike the nullable
     * fields.
     */
    private int status;

   /**
    * Kept as raw text; no parsing or format is applied here.
    */
   private String collectionByTime;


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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

  public String getCollectionByTime() {
        return collectionByTime;
    }

    public void setCollectionByTime(String collectionByTime) {
        this.collectionByTime = collectionByTime;
    }
}
