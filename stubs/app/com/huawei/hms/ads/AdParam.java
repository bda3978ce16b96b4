// Stand-in for the ad service's AdParam (ad services are not rebuilt here): a request that carries no options.
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
