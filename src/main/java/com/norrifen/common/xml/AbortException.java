/*
 * Unchecked exception holding a parse result object, returned by getParseResult, so a parse can
 * stop early with its result.
 */
package com.norrifen.common.xml;

class AbortException extends RuntimeException {

    private static final long serialVersionUID = -960440994874112694L;
    
    private Object parseResult;
    
    public AbortException(Object parseResult) {
        super();
        this.parseResult = parseResult;
    }

    public Object getParseResult() {
        return parseResult;
    }
}
