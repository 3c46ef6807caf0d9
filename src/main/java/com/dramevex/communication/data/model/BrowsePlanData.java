/*
 * Plan row holding Rs and desc text; only Rs has a getter and setter.
 */
package com.dramevex.communication.data.model;

import java.io.Serializable;

public class BrowsePlanData implements Serializable {
    public String Rs = "";
    public String desc = "";

    public String getRs() {
        return Rs;
    }

    public void setRs(String rs) {
        Rs = rs;
    }
}
