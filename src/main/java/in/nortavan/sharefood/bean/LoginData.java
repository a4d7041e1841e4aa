/*
 * One bean carries three flows. A password registration or login fills username, password, name
 * and email. A social login fills socialProvider and socialAccessToken. The answer adds userId and
 * accessToken. Because null fields are left out when written, only the fields a flow has set go
 * into the JSON body.
 */
package in.nortavan.sharefood.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * Login, registration and social-validation payload: posted to /user/registration and read back
 * from the login calls. Also passed as the intent extra "DATA" and cached under LOGIN_DATA.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoginData implements Serializable {
    private Long userId;
    private String username;
    private String password;
    private String name;
    private String email;
    private String socialProvider;
    private String socialAccessToken;
    /**
     * The app's session token as read back from the login answer, kept apart from the social
     * provider's token.
     */
    private String accessToken;
    /**
     * Primitive boolean, so it is always written, as false when unset, even though null fields are
     * skipped.
     */
    private boolean notification;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSocialProvider() {
        return socialProvider;
    }

    public void setSocialProvider(String socialProvider) {
        this.socialProvider = socialProvider;
    }

    public String getSocialAccessToken() {
        return socialAccessToken;
    }

    public void setSocialAccessToken(String socialAccessToken) {
        this.socialAccessToken = socialAccessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }
}
