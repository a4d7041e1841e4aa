/*
 * Jackson bean for one Distance Matrix element. Only duration is read; other keys such as distance
 * are skipped.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * One element of a Google Distance Matrix row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TimeAndDistance implements Serializable {
    /**
     * Null when the element has no duration key, so callers must check it before reading it.
     */
    private Duration duration;

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
