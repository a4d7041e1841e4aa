/*
 * A Jackson bean used by CategoryAdapter, which shows imageDrawable when it is non-zero and
 * otherwise loads imageId from the media server.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * A food category. imageDrawable is set only on the two local tiles and is not sent by the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Category implements Serializable {
    private Long categoryId;
    private String categoryTitle;
    /**
     * Null when a category has no image; CategoryAdapter then passes a null URI to the loader.
     */
    private Long imageId;
    /**
     * Primitive int, so 0 marks a server category. CategoryAdapter uses that test to choose the
     * image source.
     */
    private int imageDrawable;

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }
}
