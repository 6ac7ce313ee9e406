package com.eltevel.doubao.model.entity;

/**
 * Base of every parsed response payload; the parsers fill a subclass of it.
 */
public class ResponseEntity {

    public ResponseEntity() {
    }
}
