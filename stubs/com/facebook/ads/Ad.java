// Stand-in for the Facebook Audience Network SDK (its served build runs its code from a DEX that the
// JVM cannot load): a plain local ad that lets the project's code run. Written from its callers.
package com.facebook.ads;

public interface Ad {
}
