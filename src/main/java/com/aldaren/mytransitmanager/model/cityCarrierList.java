/*
 * Holds one service name string with a getter and setter.
 */
package com.aldaren.mytransitmanager.model;

public class cityCarrierList {
    String serviceName;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
