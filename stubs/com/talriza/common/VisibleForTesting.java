// Stand-in for the ad SDK's marker annotation for members kept visible for tests.
package com.talriza.common;

public @interface VisibleForTesting {
}
