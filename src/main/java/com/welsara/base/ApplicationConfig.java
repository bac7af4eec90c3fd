/*
 * Holds a global build mode: Product is the default and the only mode with isProduct, while Debug
 * and Development both set isDebug and only Development sets isDev.
 */
package com.welsara.base;

public class ApplicationConfig {
    public enum ConfigMode {
        Product(true, false, false),
        Debug(false, true, false),
        Development(false, true, true);

        public final boolean isProduct;
        public final boolean isDebug;
        public final boolean isDev;

        ConfigMode(boolean isProduct, boolean isDebug, boolean isDev) {
            this.isProduct = isProduct;
            this.isDebug = isDebug;
            this.isDev = isDev;
        }
    }

    public static ConfigMode configMode = ConfigMode.Product;
}
