/*
 * Callbacks from HiveManager: progress as a fraction, sent as 0.5 and then 1.0, followed by
 * completion.
 */
package com.ralvidor.darkmatter.hive;

public interface IHiveInitializationListener {
    void hiveInitializationComplete();

    void hiveProcessesProgress(float currentProgress);
}
