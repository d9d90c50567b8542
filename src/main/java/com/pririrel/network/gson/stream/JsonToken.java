package com.pririrel.network.gson.stream;

/**
 * A structure, name or value type in a JSON-encoded string.
 *
 */
public enum JsonToken {

    BEGIN_ARRAY,

    END_ARRAY,

    BEGIN_OBJECT,

    END_OBJECT,

    /**
     * NAME marks an object member's name; STRING, NUMBER, BOOLEAN and NULL are value kinds.
     */
    NAME,

    STRING,


    NUMBER,


    BOOLEAN,


    NULL,

    END_DOCUMENT
}
