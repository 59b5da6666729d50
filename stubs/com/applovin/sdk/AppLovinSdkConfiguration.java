// Stands in for the ad SDK's configuration handed to onSdkInitialized
// (com.applovin.sdk.AppLovinSdkConfiguration); the app reads nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
