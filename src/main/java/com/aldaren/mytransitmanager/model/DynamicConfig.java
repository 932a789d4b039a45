/*
 * Holds settings in one lazily created static instance: a test-switch flag and two server address
 * strings. All are public and mutable, so a change made through getInstance is seen by every later
 * caller.
 */
package com.aldaren.mytransitmanager.model;

public class DynamicConfig {

    public boolean isSwitchedToTest;
    public String SERVER_URL = "\"x1MbIUOc26C8jZnBEs5lqJF9LuijAtSCjZByiyB4IIXXZyXOEBhLTcPnKQlpGVZu\"";

    public String VISION_URL = "\"x1MbIUOc26C8jZnBEs5lqMPheYFQdmKMNOu+VoTj64I030vdjxz5Xzbtzu6iZBGX\"";

    private DynamicConfig() {
    }

    private static DynamicConfig instance;

    public static DynamicConfig getInstance() {
        if (instance == null)
            instance = new DynamicConfig();
        return instance;
    }
}
