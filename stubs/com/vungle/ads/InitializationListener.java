/* Stand-in for the Vungle SDK (not the real SDK): the init callback. */
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
