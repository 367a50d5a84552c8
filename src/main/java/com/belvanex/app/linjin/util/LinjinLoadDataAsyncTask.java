/*
 * Adapts the library LoadDataAsyncTask to this app. The constructors fill in the waiting text from
 * R.string.waiting and a default LoadData(99), and the static execute overloads create and start a
 * task in one call. When the task finishes, onPostExecute hides the progress dialog, logs the user
 * out through LinjinApplication on login-related failure codes, and can toast the error. It then
 * hands the result to the listener, provided the context is still alive and the task was not
 * cancelled. A LoadDataDialog is used as the progress dialog only when the context is an Activity.
 */
package com.belvanex.app.linjin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.widget.LoadDataDialog;

public class LinjinLoadDataAsyncTask extends LoadDataAsyncTask {
    
    public static final int NO_CODE = 0;
    
    /**
     * Kept here as well as passed to the superclass, because onPostExecute reads it to decide
     * whether a failed result is toasted.
     */
    private boolean isShowErrorMsg = false;

    public LinjinLoadDataAsyncTask(Context context, AsyncLoadDataListener listener, LoadData data, String infoText, boolean isShowErrorMsg) {
        super(context, listener, data, infoText, isShowErrorMsg);
        this.isShowErrorMsg = isShowErrorMsg;
    }

    /**
     * With showWaiting true, the localized R.string.waiting text becomes the info text; with
     * false, null is passed.
     */
    public LinjinLoadDataAsyncTask(Context context, AsyncLoadDataListener listener, LoadData data, boolean showWaiting, boolean isShowErrorMsg) {
        this(context, listener, data, showWaiting ? context.getString(R.string.waiting) : null, isShowErrorMsg);
    }

    /**
     * For callers without request data of their own, a LoadData built with 99 is supplied.
     */
    public LinjinLoadDataAsyncTask(Context context, AsyncLoadDataListener listener, boolean showWaiting, boolean isShowErrorMsg) {
        this(context, listener, new LoadData(99), showWaiting, isShowErrorMsg);
    }

    /**
     * Default form: waiting text shown and failures toasted.
     */
    public LinjinLoadDataAsyncTask(Context context, AsyncLoadDataListener listener, LoadData data) {
        this(context, listener, data, true, true);
    }

    /**
     * Marks the progress dialog as closable by a touch outside it; LoadDataAsyncTask decides how
     * the flag is applied.
     */
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }
    
    /**
     * The dialog is dismissed first in every case. The rest runs only while the referenced context
     * still exists and the task was not cancelled, so a task whose context is gone notifies
     * nobody.
     */
    protected void onPostExecute(Object object) {
        dismissLoadingProgress();

        Context context = contextReference.get();
        if (context != null) {
            if (!isCancelled()) {

                if (object != null && (object instanceof ClientHttpResult)) {
                    ClientHttpResult clientHttpResult = (ClientHttpResult) object;
                    if (!clientHttpResult.isSuccess()) {

                        ResultEnum resultCode = clientHttpResult.getCode();
                        
                        // LOGIN_LOSE, LOGIN_SOLE and NOT_LOGIN call application.logout with the
                        // code's int value, before any toast and before the listener is notified.
                        if(resultCode == ResultEnum.LOGIN_LOSE
                                || resultCode == ResultEnum.LOGIN_SOLE
                                || resultCode == ResultEnum.NOT_LOGIN){
                            LinjinApplication application = (LinjinApplication)LinjinApplication.getInstance();
                            if(application != null){
                                application.logout(resultCode.to());
                            }
                            
                        }
                        
                        if (isShowErrorMsg) {
                            String messageStr = clientHttpResult.getMessage();
                            // The server's own message is shown when present. A blank one falls
                            // back to the standard text for the result code from
                            // ResultEnum.message.
                            if (StringUtils.isNotBlank(messageStr)) {
                                MessageUtils.showToast(context, messageStr);
                            } else {
                                ResultEnum code = clientHttpResult.getCode();
                                MessageUtils.showToast(context,
                                        ResultEnum.message(code));
                            }
                           
                        }
                    }
                    // Failed results still reach the listener, after the logout and toast
                    // handling. The else branch passes null or non-ClientHttpResult objects
                    // straight through.
                    listener.onGetAsyncLoadDataCompleted(data, object);
                } else {
                    listener.onGetAsyncLoadDataCompleted(data, object);
                }
            }

        }
    }
    
    /**
     * Each execute overload builds a task with the matching constructor and starts it at once, so
     * callers keep no reference to it.
     */
    public static void execute(Context context, AsyncLoadDataListener listener){
        execute(context, listener, new LoadData(99));
    }
    
    public static void execute(Context context, AsyncLoadDataListener listener, LoadData data) {
        new LinjinLoadDataAsyncTask(context, listener, data).execute();
    }

    public static void execute(Context context, AsyncLoadDataListener listener, LoadData data, boolean showWaiting, boolean showError) {
        new LinjinLoadDataAsyncTask(context, listener, data, showWaiting, showError).execute();
    }

    public static void execute(Context context, AsyncLoadDataListener listener, boolean showWaiting, boolean showError) {
        new LinjinLoadDataAsyncTask(context, listener, showWaiting, showError).execute();
    }

    public static void execute(Context context, AsyncLoadDataListener listener, LoadData data, String infoText, boolean showError) {
        new LinjinLoadDataAsyncTask(context, listener, data, infoText, showError).execute();
    }

    /**
     * Returns null for contexts that are not an Activity, such as the application context, so no
     * dialog is created for them.
     */
    @Override
    protected Dialog onCreateProgressDialog(Context context, String infoText) {
        return context instanceof Activity ? new LoadDataDialog(context,
                infoText) : null;
    }

}
