package com.aldaren.mytransitmanager;

/**
 * Holder for the interface through which a fragment keeps the navigation drawer shut while it is
 * shown.
 */
public class DrawerLock {

    /**
     * Implemented by the activity that owns the drawer.
     */
    public interface ImplementsDrawerLockInterface {
        void lockDrawer();

        void unlockDrawer();
    }
}
