// Stand-in for the base library's EventCallback: the marker interface of the ad SDK's listeners.
package com.base;

public interface EventCallback {
}
