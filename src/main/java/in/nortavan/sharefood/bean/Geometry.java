/*
 * Wraps a LocationBean and a location type string, bound by Jackson with unknown keys skipped.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Geometry implements Serializable {
    private LocationBean location;
    /**
     * Bound under the key "location_type", taken from getLocation_type.
     */
    private String location_type;

    public LocationBean getLocation() {
        return location;
    }

    public String getLocation_type() {
        return location_type;
    }
}
