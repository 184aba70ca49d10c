/*
 * Receives the name of a watched file when its modification time moves past the last one seen.
 */
package com.dortavan.arch.utility;

public interface FileChangedListener {

    public void fileDidChange(String filename);

}
