/*
 * Holds only the long_name of a component. Jackson drops the other keys, such as short_name and
 * types, because unknown properties are ignored.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * One Google geocoding address component.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AddressComponents implements Serializable {
    private String long_name;

    public String getLong_name() {
        return long_name;
    }

    public void setLong_name(String long_name) {
        this.long_name = long_name;
    }
}
