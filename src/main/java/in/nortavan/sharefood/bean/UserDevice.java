/*
 * Jackson bean for the device's push registration. All fields are text, and any field left null is
 * left out of the request.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * The device's push registration, posted to /secure/user/device.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UserDevice implements Serializable {
    /**
     * Identifies the device itself, apart from registrationId.
     */
    private String deviceId;
    /**
     * The token from the push service, kept as given with no format check.
     */
    private String registrationId;
    private String appName;
    /**
     * Text chosen by the caller; this class fixes no set of values.
     */
    private String deviceType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
