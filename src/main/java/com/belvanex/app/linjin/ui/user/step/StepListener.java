package com.belvanex.app.linjin.ui.user.step;

/**
 * Implemented by the activity hosting the step fragments to advance the flow.
 */
public interface StepListener {

    /**
     * go to next step
     */
    public void nextStep();
}
