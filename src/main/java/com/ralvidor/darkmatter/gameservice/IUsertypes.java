/*
 * The contract for the player's user types: loading them, setting the server list, refreshing from
 * a manifest, and appending them to a request URL.
 */
package com.ralvidor.darkmatter.gameservice;

import java.util.List;

public interface IUsertypes {
    void initialize();

    void setServerUserTypes(List<String> userTypes);

    void updateValuesFromManifest(IManifest source);

    String addUsertypesToRequestURL(String url);
}
