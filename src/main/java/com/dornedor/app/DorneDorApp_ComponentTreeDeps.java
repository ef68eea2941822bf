/*
 * Empty final class with no fields or methods, so it holds no state or behavior.
 */
package com.dornedor.app;

public final class DorneDorApp_ComponentTreeDeps {
}
