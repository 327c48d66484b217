// Stand-in for the superad ad SDK (com.superad.ad_lib): the listener of the SDK's start-up.
package com.superad.ad_lib;

public interface ADInitListener {

    void onSuccess();

    void onError(int code, String message);
}
