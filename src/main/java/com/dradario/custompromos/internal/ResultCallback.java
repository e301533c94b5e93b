/*
 * Receives one Result; Result declares no members and serves as a marker type.
 */
package com.dradario.custompromos.internal;

public interface ResultCallback {

    void onResult(Result response);


    interface Result {

    }

}
