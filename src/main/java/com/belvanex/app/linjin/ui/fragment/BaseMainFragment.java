/*
 * Base for the app's main-screen fragments: it logs each lifecycle callback under the concrete
 * class name, keeps the fragment registered with the default EventBus from onCreate to onDestroy,
 * and loads the current user and cell from the application before any view exists. onCreateView
 * inflates the layout that AnnotateUtil looks up for this instance, binds its views, then calls
 * the subclass hooks initView and initData in that order, so both can use userBo, cellBo and the
 * bound views. Clicks and async-load callbacks get empty defaults that subclasses override. Small
 * helpers finish the activity, hide the keyboard and show a reused toast.
 */
package com.belvanex.app.linjin.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.event.ExitAppEvent;
import com.belvanex.app.linjin.event.LoginLoseEvent;

import de.greenrobot.event.EventBus;

public abstract class BaseMainFragment extends Fragment implements
        View.OnClickListener, AsyncLoadDataListenerEx {

    /**
     * Set to the subclass's simple name in onCreate, so every later log line names the concrete
     * fragment, e.g. ButlerFragment.
     */
    public String TAG = "";

    /**
     * Both are read in initParams and stay null if no activity is attached or the application has
     * no current user or cell; subclasses such as CellFragment treat a null cellBo as no bound
     * cell.
     */
    protected LinjinUserBo userBo;
    protected GroupBo cellBo;
    /**
     * Created lazily by showToast and then reused, so a new message replaces the text of the shown
     * toast instead of queuing another one.
     */
    protected Toast mToast;

    @Override
    public void onStop() {
        Logger.v(TAG, "onStop");
        super.onStop();
    }

    public void onBackground() {
        Logger.v(TAG, "onBackground");
    }

    public void onForeground() {
        Logger.v(TAG, "onForeground");
    }

    public void onActivityStart() {
        Logger.v(TAG, "onActivityStart");
    }

    public void onActivityResume() {
        Logger.v(TAG, "onActivityResume");
    }

    public void onKeyBack() {
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.v(TAG, "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = this.getClass().getSimpleName();
        Logger.v(TAG, "onCreate");

        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // events for the whole span between the two calls, including after onDestroyView.
        EventBus.getDefault().register(this);

        // Runs before onCreateView, which lets initData in subclasses rely on userBo and cellBo
        // already being set.
        initParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.v(TAG, "onCreateView");

        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View root = inflater.inflate(AnnotateUtil.getBindLayoutResId(this), null);
        AnnotateUtil.initBindView(this, root);

        // initView runs before initData, and both run after the views are bound.
        initView();
        initData();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.v(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Logger.v(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.v(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.v(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Logger.v(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.v(TAG, "onDestroy");
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // this fragment after destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        Logger.v(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads user and cell from the LinjinApplication instance; if no activity is attached, both
     * fields keep their previous values.
     */
    protected void initParams() {
        Activity act = getActivity();
        if (act != null) {
            userBo = ((LinjinApplication) act.getApplication()).getCurrentUser();
            cellBo = ((LinjinApplication) act.getApplication()).getCurrentCell();
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onClick(View v) {
        // Every click whose listener is this fragment goes to AnnotateUtil with the view and this
        // instance; subclasses name the target method in the clickEvent of @BindView instead of
        // overriding onClick.
        AnnotateUtil.invokeMehode(v, this);
    }

    public void onEventMainThread(LoginLoseEvent event) {
    }

    public void onEventMainThread(ExitAppEvent event) {
    }

    public void onEventMainThread(CellChangeEvent event) {
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {

    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
    }

    public void doFinish() {
        Activity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }

    /**
     * Clears focus from the focused view first, then hides the soft keyboard using that view's
     * window token; with no focused view or no token, nothing is hidden.
     */
    public void closeKeyBroad() {
        Activity act = getActivity();
        if (act != null) {
            InputMethodManager imm = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = act.getCurrentFocus();

            if (view != null) {
                IBinder binder = view.getWindowToken();
                view.clearFocus();
                if (binder != null) {
                    imm.hideSoftInputFromWindow(binder, 0);
                }
            }
        }
    }

    protected void showToast(String msg) {
        if (mToast == null) {
            Activity act = getActivity();
            if (act == null) {
                return;
            }
            mToast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }

        mToast.show();
    }

    /**
     * The toast is created with null text and the resource string is set afterwards, so one code
     * path covers both a new and a reused toast.
     */
    protected void showToast(int strResId) {
        if (mToast == null) {
            Activity act = getActivity();
            if (act == null) {
                return;
            }
            mToast = Toast.makeText(act, null, Toast.LENGTH_SHORT);
        }

        mToast.setText(strResId);
        mToast.show();
    }
}
