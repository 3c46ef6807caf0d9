/*
 * Service entry holding Id, ServiceName, serviceAlias and ApplicationImages text, all empty by
 * default. The fields are public. Id and ServiceName also have getters and setters,
 * ApplicationImages has only a getter, and serviceAlias has no accessor.
 */
package com.dramevex.communication.data.model;

import java.io.Serializable;

public class ServiceData implements Serializable {
    public String Id = "";
    public String ServiceName = "";
    public String serviceAlias = "";
    public String ApplicationImages = "";

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getApplicationImages() {
        return ApplicationImages;
    }
}
