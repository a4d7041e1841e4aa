/*
 * Keeps one process-wide instance holding the target server host and port plus optional basic-auth
 * credentials, and builds Spring RestTemplates from them. Callers set credentials through
 * getInstance(loginId, password) and the server through init, then call getRestTemplate. Each
 * build reads those fields, so they must be set first. Every request a built template makes passes
 * through toServer, and getEntity supplies bearer-token headers.
 */
package in.nortavan.sharefood.rest;

import android.content.Context;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.DefaultHttpClient;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.support.Base64;
import org.springframework.web.client.RestTemplate;

public class NortavanRestTemplate {

    /**
     * Created lazily on the first getInstance call, without synchronization.
     */
    private static NortavanRestTemplate nortavanRestTemplate;

    /** The host that the app's URLs name. */
    private static final String SERVER_HOST = "203.0.113.10";

    private String userName = null;

    private String password = null;

    private String hostName;

    private int portNo;

    private NortavanRestTemplate(){}

    /**
     * Overwrites the credentials on the shared instance on every call, so templates built later
     * use the most recent pair.
     */
    public static NortavanRestTemplate getInstance(String loginId, String password) {

        if(nortavanRestTemplate == null){
            nortavanRestTemplate = new NortavanRestTemplate();
        }
        nortavanRestTemplate.password = password;
        nortavanRestTemplate.userName = loginId;
        return nortavanRestTemplate;
    }

    public static NortavanRestTemplate getInstance() {
        if(nortavanRestTemplate == null) {
            nortavanRestTemplate = new NortavanRestTemplate();
        }
        return nortavanRestTemplate;
    }


    /**
     * Sets where toServer sends rewritten requests and the host and port that the credentials are
     * scoped to.
     */
    public void init(String hostName,int portNo){
            this.hostName = hostName;
            this.portNo = portNo;
    }

    /**
     * When init was given another server than SERVER_HOST, a URI for SERVER_HOST or the maps web
     * APIs is sent to that server instead, path and query kept, over plain HTTP: the setting that
     * names it points at the stand-in server on this machine.
     */
    public URI toServer(URI uri) {
        if (SERVER_HOST.equals(hostName)
                || !(SERVER_HOST.equals(uri.getHost()) || "maps.googleapis.com".equals(uri.getHost()))) {
            return uri;
        }
        return URI.create("http://" + hostName + ":" + portNo + uri.getRawPath()
                + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));
    }

    public RestTemplate getRestTemplate(Context context,boolean addFormConverter) {

        return buildRestTemplate(context,addFormConverter);

    }
    public RestTemplate getRestTemplate(Context context) {

        return buildRestTemplate(context,false);

    }

    /**
     * Builds a new RestTemplate on each call, so later field changes affect only templates built
     * afterwards.
     */
    private RestTemplate buildRestTemplate(Context context,boolean addFormConverter) {

        RestTemplate template = new RestTemplate();

        template.setErrorHandler(new CustomResponseErrorHandeler());

        // Overriding createRequest sends every request URI through toServer before the connection
        // is made.
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory() {
            @Override
            public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
                return super.createRequest(toServer(uri), httpMethod);
            }
        };

        template.setRequestFactory(factory);

        // These converters are appended after those RestTemplate registers by default, so they are
        // consulted only after the defaults.
        if(addFormConverter) {
            template.getMessageConverters().add(new FormHttpMessageConverter());
        }
        template.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        template.getMessageConverters().add(new StringHttpMessageConverter());

        // The credentials are scoped to the init host and port, so they are offered only to
        // requests that end up there, such as those rewritten by toServer.
        if (userName != null && password != null) {
            HttpComponentsClientHttpRequestFactory clientHttpRequestFactory
                    = (HttpComponentsClientHttpRequestFactory) template.getRequestFactory();
            DefaultHttpClient httpClient = (DefaultHttpClient) clientHttpRequestFactory.getHttpClient();
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(hostName, portNo, AuthScope.ANY_REALM),
                    new UsernamePasswordCredentials(userName, password));
        }

        return template;
    }

    /**
     * Adds a basic-auth header built from credential, for example "user:pass" gives "Basic
     * dXNlcjpwYXNz". setInterceptors replaces any interceptors the template already had.
     */
    private static void setHeaderForLocal(RestTemplate template, final String credential) {

        ClientHttpRequestInterceptor interceptor = new ClientHttpRequestInterceptor() {
            @Override
            public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
                HttpHeaders headers = request.getHeaders();

                headers.add("Authorization",
                        "Basic " + Base64.encodeBytes(credential.getBytes()));

                return execution.execute(request, body);
            }
        };

        template.setInterceptors(Collections.singletonList(interceptor));
    }


    /**
     * Header-only entity for requests without a body; a null token yields the literal header
     * "Bearer null".
     */
    public HttpEntity getEntity(Context context,String accessToken){
        HttpHeaders headers = new HttpHeaders();
        headers.set("Authorization", "Bearer "+accessToken);
        HttpEntity entity = new HttpEntity<>(headers);

        return entity;
    }

    /**
     * Same bearer header, with object as the request body.
     */
    public HttpEntity<Object> getEntity(Context context,String accessToken,Object object){    HttpHeaders headers = new HttpHeaders();
        headers.set("Authorization", "Bearer "+accessToken);
        HttpEntity<Object> entity = new HttpEntity<Object>(object,  headers);

        return entity;
    }

}
