/*
 * The manifest contract. It is set up with its collaborators, gives back typed values looked up by
 * a path of keys with a default, and checks the server for a newer manifest. Usertypes uses the
 * getValue overload that takes a Type.
 */
package com.ralvidor.darkmatter.gameservice;

import com.ralvidor.darkmatter.IDarkMatter;
import com.ralvidor.darkmatter.networking.INetworkManager;
import com.ralvidor.darkmatter.networking.Response;

import org.jdeferred.Promise;

import java.lang.reflect.Type;

public interface IManifest {
    void initialize(IDarkMatter dm, IUsertypes ut, INetworkManager nt, IGameService gs);

    <T> T getValue(Class<T> clazz, T defaultValue, String... keys);

    <T> T getValue(Type type, T defaultValue, String... keys);

    Promise<Response, Exception, Void> checkForUpdate();

    Promise<Boolean, Exception, Void> hasNewManifest();

    boolean hasManifestExpiryElapsed();
}
