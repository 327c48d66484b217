// Stand-in for the superad ad SDK (com.superad.ad_lib): the listener of a splash ad.
package com.superad.ad_lib;

public interface SuperSplashADListener {

    void onError(Object error);

    void onAdLoad();

    void onADShow();

    void onADClicked();

    void onADDismissed();

    void onAdTypeNotSupport();
}
