package com.aldaren.mytransitmanager.model;

import java.util.Objects;

/**
 * One saved drop-off address offered when booking; two entries with the same text are the same
 * location.
 */
public class DropoffLocation {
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
        if (!(o instanceof DropoffLocation)) return false;
        return Objects.equals(location, ((DropoffLocation) o).location);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(location);
    }
}
