/*
 * Circle entry holding an id and a StateName, both empty by default; only StateName has a getter
 * and setter.
 */
package com.dramevex.communication.data.model;

import java.io.Serializable;

public class CircleData implements Serializable {
    public String id = "";
    public String StateName = "";

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }
}
