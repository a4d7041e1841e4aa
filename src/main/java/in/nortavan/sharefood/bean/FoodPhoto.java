/*
 * Pairs a food photo id with a flag marking it as featured, bound by Jackson with unknown keys
 * skipped.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FoodPhoto implements Serializable {
    private Long foodPhotoId;
    /**
     * Read and written under the key "featuredPhoto" through isFeaturedPhoto and setFeaturedPhoto.
     * Being primitive, it is false when absent.
     */
    private boolean featuredPhoto;

    public FoodPhoto() {
    }

    public Long getFoodPhotoId() {
        return foodPhotoId;
    }

    public void setFoodPhotoId(Long foodPhotoId) {
        this.foodPhotoId = foodPhotoId;
    }

    public boolean isFeaturedPhoto() {
        return featuredPhoto;
    }

    public void setFeaturedPhoto(boolean featuredPhoto) {
        this.featuredPhoto = featuredPhoto;
    }

}
