/*
 * Interface with one method; implementers receive the DorneDorApp application instance to inject
 * into.
 */
package com.dornedor.app;

public interface DorneDorApp_GeneratedInjector {
    void injectDorneDorApp(DorneDorApp application);
}
