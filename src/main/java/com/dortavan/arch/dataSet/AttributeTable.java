/*
 * Cursor contract over AttributeSet rows, implemented by cached and streaming tables.
 */
package com.dortavan.arch.dataSet;

public interface AttributeTable {

    public AttributeSet get();

    public boolean next();

    public boolean empty();

}
