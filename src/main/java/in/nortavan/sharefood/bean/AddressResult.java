/*
 * Reads the formatted address and the component list of one geocoding result. The list has a Java
 * name of its own, so both accessors carry @JsonProperty to bind it to address_components when
 * reading and writing.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a Google geocoding "results" list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AddressResult implements Serializable {
    /**
     * Bound to the JSON key formatted_address by its name alone.
     */
    private String formatted_address;
    private List<AddressComponents> addressComponentsList;

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    @JsonProperty("address_components")
    public List<AddressComponents> getAddressComponentsList() {
        return addressComponentsList;
    }

    @JsonProperty("address_components")
    public void setAddressComponentsList(List<AddressComponents> addressComponentsList) {
        this.addressComponentsList = addressComponentsList;
    }
}
