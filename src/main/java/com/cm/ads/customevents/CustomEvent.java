package com.cm.ads.customevents;

/**
 * An ad network plugged into the SDK; RandomEngine picks among them by weight.
 */
public abstract class CustomEvent {
}
