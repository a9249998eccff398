/*
 * A singleton holding the three strings that requests need: the server base URL, which
 * DarkMatter.initialize sets, and the install id and facebook token, set from outside.
 * GameServiceRequest reads them through IGameService only when it sends. A value changed after a
 * request was built therefore still applies to that request.
 */
package com.ralvidor.darkmatter.gameservice;

/**
 * Where the game server is, and the install id and facebook token that authenticated requests
 * send.
 */
public class GameService implements IGameService {
    private static GameService _instance = null;

    /**
     * Joined to request paths by plain string concatenation, so any separator between the two must
     * come from one side or the other.
     */
    private String _serverURL;
    /**
     * Null until it is set. While it is null, the matching header is left out.
     */
    private String _installId;
    private String _facebookToken;

    public static GameService getInstance() {
        if (_instance == null) {
            _instance = new GameService();
        }
        return _instance;
    }

    @Override
    public String getServerURL() {
        return _serverURL;
    }

    public void setServerURL(String serverURL) {
        _serverURL = serverURL;
    }

    @Override
    public String getInstallId() {
        return _installId;
    }

    public void setInstallId(String installId) {
        _installId = installId;
    }

    @Override
    public String getFacebookToken() {
        return _facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        _facebookToken = facebookToken;
    }
}
