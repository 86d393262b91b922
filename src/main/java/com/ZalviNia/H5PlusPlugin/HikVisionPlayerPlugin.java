package com.ZalviNia.H5PlusPlugin;

import com.ZalviNia.ZalviNiaWebAppActivity;

/**
 * The page's video plugin; it reaches the activity through MainActivity, which onCreate sets.
 */
public class HikVisionPlayerPlugin {
    public static ZalviNiaWebAppActivity MainActivity = null;
}
