/*
 * Shows the butler home page: a greeting text, an avatar and a background advert image. initData
 * first fills the views from JSON cached in preferences for the current user, then the load
 * scheduled in initView runs one second later through LinjinLoadDataAsyncTask with request code
 * WHAT_LOAD_BULTER_INFO. When that load succeeds, its JSON replaces the cached copy and the views
 * are refreshed. The advert image is then read from the cache directory, or fetched by
 * ImageDownloadTask, which writes it there through saveImage. Tapping the butler button opens the
 * talk screen only when a cell is bound, and CellChangeEvent keeps cellBo current for that check.
 */
package com.belvanex.app.linjin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.butler.BulterHomePageBo;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bus.BulletBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(layout = R.layout.activity_bulter_main)
public class ButlerFragment extends BaseMainFragment implements
        AsyncLoadDataListener {

    /**
     * Request code that ties the load started in initView to the branches in onGetAsyncLoadData
     * and onGetAsyncLoadDataCompleted.
     */
    private static final int WHAT_LOAD_BULTER_INFO = 3;

    @BindView(id = R.id.bg_alpha)
    private RelativeLayout mLayout;

    @BindView(click = true, id = R.id.tv_bullet_button, clickEvent = "onBulletClick")
    private ImageView mBulterButton;

    @BindView(id = R.id.bullet_icon)
    private CircleImageView mBulterImg;

    @BindView(id = R.id.bullet_sevice)
    private TextView mBulterHint;

    @BindView(id = R.id.bulter_bg)
    private ImageView mBulterBg;

    private BulterHomePageBo mBulterInfo;

    /**
     * Ticket handed to the talk screen on the next tap made while a cell is bound, then cleared,
     * so it is passed at most once.
     */
    private MyTicketBo registerTicketPresent = null;

    public ButlerFragment() {
    }

    /**
     * When the system recreates the fragment it uses the no-argument constructor, so the ticket
     * given here is then null.
     */
    @SuppressLint("ValidFragment")
    public ButlerFragment(MyTicketBo registerTicketPresent) {
        this.registerTicketPresent = registerTicketPresent;
    }

    @Override
    protected void initView() {
        // Load the butler info a little after the view is created
        mBulterBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getActivity is read when the runnable fires, one second after initView, and the
                // load reports back to this fragment's listener callbacks with request code
                // WHAT_LOAD_BULTER_INFO.
                LinjinLoadDataAsyncTask.execute(getActivity(), ButlerFragment.this,
                        new LoadDataAsyncTask.LoadData(WHAT_LOAD_BULTER_INFO), false, false);
            }
        }, 1000);

    }

    @Override
    protected void initData() {
        // Cached JSON is stored per user id, so this needs userBo from initParams; an empty value
        // or bad JSON leaves mBulterInfo null and the views untouched.
        String butlerJsonStr = LinjinPref.getButlerMainInfo(getActivity(),
                String.valueOf(userBo.getId()));
        if (!TextUtils.isEmpty(butlerJsonStr)) {
            try {
                mBulterInfo = (BulterHomePageBo) new BaseEntityJsonCreator(
                        BulterHomePageBo.class)
                        .createFromJSONObject(new JSONObject(butlerJsonStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fillBulterInfo(mBulterInfo);

    }

    /**
     * Reached through the clickEvent name on mBulterButton; without a bound cell the supply dialog
     * is shown and the ticket is kept for a later tap.
     */
    protected void onBulletClick(View v) {
        if (cellBo == null) {
            showCellSupplyDialog();
        } else {
            ActivityBuilder.toBulletTalk(getActivity(), registerTicketPresent);
            registerTicketPresent = null;
        }
    }

    /**
     * Created on first use and reused for later taps.
     */
    SingleContentDialog cellSupplyDialog;

    private void showCellSupplyDialog() {
        if (cellSupplyDialog == null) {
            cellSupplyDialog = SingleContentDialog.getCellSupplyDialog(getActivity());
        }
        cellSupplyDialog.show();
    }

    /**
     * Only refreshes cellBo, so the next button tap checks the new cell; the views are not
     * repainted.
     */
    @Override
    public void onEventMainThread(CellChangeEvent event) {
        Activity act = getActivity();
        if (act != null) {
            cellBo = ((LinjinApplication) act.getApplication()).getCurrentCell();
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadDataAsyncTask.LoadData data) {
        // Other request codes produce no data.
        if (data.what == WHAT_LOAD_BULTER_INFO) {
            return BulletBus.getBulletHomePageInfo(getActivity());
        }

        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        ClientHttpResult result = (ClientHttpResult) resultData;

        // The activity check guards the branch below, which needs the cache directory and
        // preferences, against a result that arrives after the fragment is detached.
        if (ClientHttpResult.isSuccess(result)
                && data.what == WHAT_LOAD_BULTER_INFO && getActivity() != null) {

            mBulterInfo = (BulterHomePageBo) result.getBo();

            String uri = mBulterInfo.getAppadUrl();
            if (!TextUtils.isEmpty(uri)) {
                String tempuri = uri.replace("/", "_").replace(":", "&");
                File getFile = new File(getActivity().getCacheDir(), tempuri);
                if (!getFile.exists()) {
                    new ImageDownloadTask().execute(mBulterInfo.getAppadUrl());
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(getFile
                            .getAbsoluteFile().getAbsolutePath());
                    mBulterBg.setImageBitmap(bitmap);
                }
            }

            // This raw JSON is what initData parses next time, so storing it under the user id
            // gives the cached first paint.
            String jsonStr = result.getData();
            if (!TextUtils.isEmpty(jsonStr)) {
                LinjinPref.setButlerMainInfo(getActivity(),
                        String.valueOf(userBo.getId()), jsonStr);
            }

            fillBulterInfo(mBulterInfo);
        }

        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    /**
     * A null info, as with no cache and no load result yet, leaves the text and avatar as laid
     * out.
     */
    private void fillBulterInfo(BulterHomePageBo info) {
        if (info != null) {
            mBulterHint.setText(info.getButlerWords().getWordsContent());
            ImageLoader.getInstance()
                    .displayImage(
                            info.getButlerWords().getHeadImg(),
                            mBulterImg,
                            LinjinConstants.BUTLER_AVATAR_OPTIONS);
        }
    }

    class ImageDownloadTask extends AsyncTask<String, Integer, Bitmap> {

        /**
         * Runs off the UI thread: a GET with 3 s connect and read timeouts that decodes only a 200
         * response; any other status or an IO error gives null.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            InputStream is = null;
            try {
                URL imgurl = new URL(params[0]);
                HttpURLConnection img = (HttpURLConnection) imgurl
                        .openConnection();
                img.setRequestMethod("GET");
                img.setReadTimeout(3000);
                img.setConnectTimeout(3000);
                if (img.getResponseCode() == 200) {
                    is = img.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The file is written before the bitmap is returned, so the next completed load finds
            // the image in the cache directory.
            if (bitmap != null) {

                saveImage(bitmap, params[0]);
            }
            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread, where the image view may be updated.
            mBulterBg.setImageBitmap(result);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 under the URL-derived name; returns false when
     * detached or when the file cannot be opened, otherwise the result of compress, and the stream
     * is flushed and closed in finally.
     */
    public boolean saveImage(Bitmap bitmap, String path) {
        String fileName = path.replace("/", "_").replace(":", "&");
        Activity act = getActivity();
        if (act == null) {
            return false;
        }
        File saveFile = new File(act.getCacheDir(), fileName);
        FileOutputStream fos = null;
        boolean compress;
        try {
            fos = new FileOutputStream(saveFile);
            compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return compress;

    }

}
