/*
 * Empty subclass of BaseActivity that adds no behaviour of its own.
 */
package com.aldaren.mytransitmanager;

public class LocationsBaseActivity extends BaseActivity {
}
