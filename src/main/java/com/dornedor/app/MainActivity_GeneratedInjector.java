/*
 * Interface with one method; implementers receive a MainActivity instance to inject dependencies
 * into.
 */
package com.dornedor.app;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity activity);
}
