/*
 * Single-method callback through which the async clients implementing it deliver their result.
 */
package com.cytato.infotarga.client;

public interface CallbackReceiver {
    void receiveData(Object data);
}
