package com.igaworks.adpopcorn.interfaces;

/**
 * The owner of the campaign query values that the core is built on; the advertising ID lookup
 * reports back to it.
 */
public interface CoreCallback {
}
