// Stands in for the ad SDK's loaded ad (com.applovin.mediation.MaxAd).
package com.applovin.mediation;

public interface MaxAd {

    String getNetworkName();
}
