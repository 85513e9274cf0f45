package com.norrifen.common.xml;

/**
 * Empty parse rule implementation when doing a XML parse.
 * 
 */
class EmptyParseRule<T> implements XmlParseRule<T> {

    @Override
    public boolean checkAbort(T unit) {
        // This rule never asks for an abort, whatever the unit.
        return false;
    }
}
