/*
 * Jackson target for the server's status body. There are no setters; callers only read code,
 * message and mobileNo.
 */
package in.nortavan.sharefood.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * The server's status body: code 2000 is success, other codes name the error. Jackson fills the
 * fields; unknown keys are skipped because the error handler reads bodies with a plain
 * ObjectMapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CommonResponse {

    /**
     * A primitive, so a body without a code key reads as 0, which is not the success code.
     */
    private int code;
    private String message;
    private String mobileNo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNo() {
        return mobileNo;
    }
}
