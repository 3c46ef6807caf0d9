/*
 * Immutable id and name pair for a transaction type; both fields are final, set once by the
 * constructor and read through getters.
 */
package com.dramevex.communication.data.model;

import java.io.Serializable;

public class TransTypeData implements Serializable {
    private final String id;
    private final String name;

    public TransTypeData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
