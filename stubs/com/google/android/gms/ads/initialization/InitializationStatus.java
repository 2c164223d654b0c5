// Stand-in for the ad SDK's initialization status type; the app never reads it, so it is a plain
// type with no members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
