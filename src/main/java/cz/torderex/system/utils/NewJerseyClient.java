/*
 * Wraps a JAX-RS client bound to one target so callers can send GET and POST requests and get the
 * response body back as a String. Each instance creates its own Client, and every request method
 * reuses the single WebTarget set in the constructor. Every request method catches any exception,
 * logs it and returns null instead of throwing. Callers therefore get null both for transport
 * errors and for responses that JAX-RS rejects when reading the body as a String.
 */
package cz.torderex.system.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewJerseyClient {
    private static final Logger log = LoggerFactory.getLogger(NewJerseyClient.class);
    private WebTarget webTarget;
    /**
     * Created as the instance is built, before either constructor body runs, so webTarget can be
     * derived from it.
     */
    private Client client = ClientBuilder.newClient();
    private static final String BASE_URI = "http://localhost:8080";

    public NewJerseyClient() {
        // The default target appends the Items path segment to the local base URI.
        webTarget = client.target(BASE_URI).path("Items");
    }


    public NewJerseyClient(String url) {
        // The given URL is used as it is, with no extra path appended.
        webTarget = client.target(url);
    }

    public String getJson() {
        WebTarget resource = webTarget;
        String result = null;
        try {
            result = resource.request(MediaType.APPLICATION_JSON).get(String.class);
        } catch (Exception e) {
            log.error("E: " + e.getMessage(), e);
        }
        return result;
    }

    public String postJson(String post) {
        WebTarget resource = webTarget;
        String result = null;
        try {
            // The body is labelled as plain text while a JSON reply is requested;
            // postJsonAcceptJson sends the same string labelled as JSON.
            result = resource.request(MediaType.APPLICATION_JSON).post(Entity.entity(post, MediaType.TEXT_PLAIN), String.class);
        } catch (Exception e) {
            log.error("E: " + e.getMessage(), e);
        }
        return result;
    }

        public String postJsonAcceptJson(String post) {
        WebTarget resource = webTarget;
        String result = null;
        try {
            result = resource.request(MediaType.APPLICATION_JSON).post(Entity.entity(post, MediaType.APPLICATION_JSON), String.class);
        } catch (Exception e) {
            log.error("E: " + e.getMessage(), e);
        }
        return result;
    }

        public String postObjJsonAcceptJson(Object postObj) {
            String post=null;
        try {
            // Dates are written as epoch-millisecond numbers rather than formatted strings, so a
            // Date 1500 ms after the epoch becomes 1500. serializeNulls keeps null fields as
            // explicit JSON nulls.
            Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .registerTypeAdapter(Date.class,new JsonSerializer<Date>(){
                            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                            return src == null ? null : new JsonPrimitive(src.getTime());
                            }
                        })
                        .registerTypeAdapter(Date.class,new JsonDeserializer<Date>(){
                            // Reads a JSON number back as epoch milliseconds, mirroring the
                            // serializer above.
                            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                            return json == null ? null : new Date(json.getAsLong());
                            }
                        })
                        .serializeNulls().create();                
             post = gson.toJson(postObj);    
        } catch (Exception e) {
            log.error("E: " + e.getMessage(), e);
        }
        // post stays null only when building Gson or serializing threw; in that case no request is
        // sent.
        if(post!=null){
        WebTarget resource = webTarget;
        String result = null;
        try {
            result = resource.request(MediaType.APPLICATION_JSON).post(Entity.entity(post, MediaType.APPLICATION_JSON), String.class);
        } catch (Exception e) {
            log.error("E: " + e.getMessage(), e);
        }
        return result;}
        else{
            log.error("Cannot get post");
            return null;
        }
    }        
    
    public String postXmlAcceptPlain(String post) {
        WebTarget resource = webTarget;
        String result = null;
        try {
            // The string is labelled as XML and a plain-text reply is requested; its content is
            // not checked.
            result = resource.request(MediaType.TEXT_PLAIN).post(Entity.entity(post, MediaType.APPLICATION_XML), String.class);
        } catch (Exception e) {
            log.error("E: " + e.getMessage(), e);
        }
        return result;
    }

    public void close() {
        // Closes this instance's Client; later requests on it fail, and the failure is logged and
        // returned as null.
        client.close();
    }
}
