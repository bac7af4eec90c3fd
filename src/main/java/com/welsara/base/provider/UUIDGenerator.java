/*
 * Produces a random version-4 UUID as a 36-character hyphenated string.
 */
package com.welsara.base.provider;

import java.util.UUID;

public class UUIDGenerator {

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

}
