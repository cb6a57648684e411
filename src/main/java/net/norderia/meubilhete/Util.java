package net.norderia.meubilhete;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Server addresses and the form body sent with every request. The server address comes from the
 * system property "servidor.url", so that runs and tests point the app at the ticket server in
 * stubs/.
 */
public class Util {
    String servidor = System.getProperty("servidor.url", "http://localhost:8080");
    // The ticket code is appended to this address.
    String url = servidor + "/bilhete/";
    // A team slug and ".png" are appended to this address.
    String urlGeraLinkBandeira = servidor + "/bandeiras/";

    /**
     * Form body "k=v&k2=v2", keys and values URL-encoded in UTF-8.
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        return result.toString();
    }
}
