package com.example.videodownloader.tik;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * A device joins a public folder's type to the storage root even when it starts with "/"; the
 * host's shadow would take such a type as an absolute path. Registered in robolectric.properties.
 */
@Implements(Environment.class)
public class DeviceEnvironmentShadow extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        return new File(ShadowEnvironment.getExternalStoragePublicDirectory(""), type);
    }
}
