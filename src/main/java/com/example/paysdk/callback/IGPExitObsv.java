/*
 * Observer, fetched through ApiCallback, that receives a GPExitResult.
 */
package com.example.paysdk.callback;

public interface  IGPExitObsv {
    public void onExitFinish(GPExitResult result);
}
