// Stand-in for Google Play Billing (not rebuilt here): only the members BClass and CrissCross call.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private final String type;
    private final List<String> skusList;

    private SkuDetailsParams(String type, List<String> skusList) {
        this.type = type;
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Package-private here, while the library's getter is public and it also has a public getter
     * for the type.
     */
    List<String> getSkusList() {
        return skusList;
    }

    public static class Builder {
        private String type;
        private List<String> skusList;

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(type, skusList);
        }
    }
}
