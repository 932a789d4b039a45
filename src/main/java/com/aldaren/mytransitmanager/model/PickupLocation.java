package com.aldaren.mytransitmanager.model;

import java.util.Objects;

/**
 * One saved pick-up address offered when booking; two entries with the same text are the same
 * location.
 */
public class PickupLocation {
    String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PickupLocation)) return false;
        return Objects.equals(location, ((PickupLocation) o).location);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(location);
    }
}
