/*
 * Names the kinds of failure DarkMatter can report, as plain constants with no data.
 */
package com.ralvidor.darkmatter;

public enum DarkMatterErrorCode {
    DependenciesNull,
    Uninitialized,
    AlreadyCheckingForUpdate,
    UnableToHandleManifestResponse,
    ManifestResponseMissingKeys
}
