/*
 * Jackson maps the address_components array of one results entry into this bean. Other keys of the
 * entry are skipped, and null fields are left out when written.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the Google geocoding "results" list read for a postal code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AddressAndGeometryBean implements Serializable {
    /**
     * The field name matches the JSON key directly, so no property annotation is needed.
     */
    private List<AddressComponents> address_components;

    public List<AddressComponents> getAddress_components() {
        return address_components;
    }

    public void setAddress_components(List<AddressComponents> address_components) {
        this.address_components = address_components;
    }
}
