package com.belvanex.app.linjin.ui.user.step;

import android.app.Activity;

import com.vellelor.app.cookbook.activity.VelleLorBaseFragment;

/**
 * Base for the registration step pages; a step finishes by calling gotoNextStep, and the hosting
 * activity decides what the next step is.
 */
public abstract class StepBaseFragment extends VelleLorBaseFragment {


    /**
     * Asks the hosting activity, if it is a StepListener, to move to the next step.
     */
    protected void gotoNextStep() {

        Activity activity = getActivity();
        // If the fragment is detached or the host does not implement StepListener, the request is
        // silently dropped.
        if (activity != null && activity instanceof StepListener) {
            ((StepListener) activity).nextStep();
        }
    }
}
