package com.belvanex.app.linjin.ui.view.message;

/**
 * listener of a posted vote or survey result.
 */

public interface MsgPostResultListener {

    /**
     * post the result to server.
     *
     * @param votedResult result of vote or survey
     */
    public void onPostResult(String votedResult);
}
