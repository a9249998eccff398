/*
 * The three values a request reads. GameService implements this, and GameServiceRequest accepts it
 * so a substitute can be passed.
 */
package com.ralvidor.darkmatter.gameservice;

public interface IGameService {
    String getServerURL();

    String getInstallId();

    String getFacebookToken();
}
