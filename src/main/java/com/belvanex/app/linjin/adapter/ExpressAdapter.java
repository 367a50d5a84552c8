/*
 * Lists message items of one catalog using one of two row layouts: catalog 4 gets the express
 * layout and any other catalog the common one. Express rows add a section header where the take
 * status differs from the previous item and a bottom divider where the next item shares it. They
 * also show a storage countdown, driven by a per-row background thread that ticks every second
 * until recycle is called. Clicks and long clicks are forwarded to an OnMessageItemClickListener
 * with the item at the row's position.
 */
package com.belvanex.app.linjin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.utlis.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.Date;
import java.util.List;

public class ExpressAdapter extends VelleLorBaseAdapter<QuexpressListBo> implements  LinjinConstants.IExpressState, LinjinConstants.IMsgCategory {

    private final int catalog;

    private final boolean isSearchMode;

    private final boolean isMsgExpress;

    private OnMessageItemClickListener mOnMessageItemClickListener;

    private int takeNum = 0;

    private int unTakeNum = 0;

    /**
     * Shared stop flag for every CountdownThread. Once recycle sets it, each thread leaves its
     * loop after its current one-second sleep.
     */
    private boolean isRecycled = false;

    private Activity mAct;

    private long lTimeRemain;

    public ExpressAdapter(Activity context, List<QuexpressListBo> list, int catalog, boolean isSearchMode) {
        super(context, list);
        mAct = context;
        this.catalog = catalog;
        this.isSearchMode = isSearchMode;
        isMsgExpress = catalog == 4;
    }

    public void recycle() {
        isRecycled = true;
    }

    public void setOnMessageItemClickListener(OnMessageItemClickListener l) {
        mOnMessageItemClickListener = l;
    }

    public void changeReadStatus(int readNum, int unReadNum) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, isMsgExpress ? R.layout.item_express_msg
                    : R.layout.item_common_msg, null);
            // The holder is created once per inflated view and stored as its tag, so a recycled
            // view reuses its holder and countdown thread instead of starting a new one.
            holder = new ViewHolder(convertView, isMsgExpress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final QuexpressListBo itemBo = (QuexpressListBo) getItem(position);

        holder.tvTitle.setText(itemBo.getTitle());
        // Enabled styling marks unfinished items: an untaken parcel in express mode, an unread
        // message otherwise.
        holder.tvTitle.setEnabled(isMsgExpress ? !itemBo.isTaked() : !itemBo.isReaded());
        holder.tvContent.setText(itemBo.getSummary());
        holder.tvDate.setText(DateUtils.date2String(new Date(itemBo.getSendTime()), "yyyy.MM.dd HH:mm"));
        // Listeners are reset on every bind because the view may come from another position. They
        // look the item up again at click time rather than keeping itemBo.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMessageItemClickListener != null)
                    mOnMessageItemClickListener.onMessageItemClick((QuexpressListBo) getItem(position));
            }
        });

        holder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnMessageItemClickListener != null) {
                    mOnMessageItemClickListener.onMessageItemLongClick((QuexpressListBo) getItem(position));
                    // Returning true consumes the long press so no click follows it; with no
                    // listener the event passes on.
                    return true;
                }
                return false;
            }
        });

        if (isMsgExpress) {
            // Comparing with the neighbours groups the list by take status. The header shows only
            // on the first row of each run, and the divider only where the next row belongs to the
            // same run.
            final boolean isStatusSamePrev = itemBo.isTakeStatusSame((QuexpressListBo) getItem(position - 1));
            boolean isStatusSameNext = itemBo.isTakeStatusSame((QuexpressListBo) getItem(position + 1));

            // Search results are not grouped, so every header is hidden and every divider is
            // shown.
            if (isStatusSamePrev || isSearchMode) {
                holder.tvHeader.setVisibility(View.GONE);
            } else {
                holder.tvHeader.setVisibility(View.VISIBLE);
                holder.tvHeader.setText(itemBo.isTaked() ? "已取件" : "未取件");
            }

            holder.lineBottom.setVisibility(isSearchMode ? View.VISIBLE : isStatusSameNext ? View.VISIBLE : View.GONE);


            lTimeRemain = itemBo.getRemainTime();

            // The countdown shows only for state 1 with time remaining above zero. The row's
            // thread is then pointed at this item's post time and position, so its next tick
            // overwrites the text with a live value.
            if (itemBo.expressState == 1) {
                if (lTimeRemain > 0) {
                    holder.tvCountDown.setVisibility(View.VISIBLE);
                    holder.tvCountDown.setText("免费保管：" + itemBo.getRemainText());
                    holder.countdownThread.expressSaveTime = itemBo.getPostTime();
                    holder.countdownThread.position = position;

                } else {
                    holder.tvCountDown.setVisibility(View.GONE);
                }
            } else {
                holder.tvCountDown.setVisibility(View.GONE);
            }

        }

        return convertView;
    }


    /**
     * Replaces the item in place and redraws every visible row.
     */
    public void chargeTextView(int position, QuexpressListBo expressBo) {
        list.set(position, expressBo);
        notifyDataSetChanged();
    }


    /**
     * Background loop bound to one row's countdown view. Every second it recomputes the time left
     * in the free storage window from expressSaveTime and posts the text to the UI thread.
     */
    class CountdownThread extends Thread {
        public TextView tvCountDown;

        public int position;

        private long timePass;

        public long expressSaveTime = 0;

        private long remainTime;

        @Override
        public void run() {
            while (!isRecycled) {
                // The window is 48 * 60 * 60 * 1000 = 172,800,000 ms. A post time 47 hours ago
                // leaves 3,600,000 ms to format. With the default expressSaveTime of 0 the elapsed
                // time is far past the window, so nothing is written until a row assigns a post
                // time.
                if ((timePass = System.currentTimeMillis() - expressSaveTime) < 48 * 60 * 60 * 1000) {

                    remainTime = 48 * 60 * 60 * 1000 - timePass;
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvCountDown.setText("免费保管：" + QuexpressListBo.getFormatCountDown(remainTime));
                        }
                    });
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public int[] queryReadStatus() {
        int[] readStatus = new int[2];

        readStatus[0] = takeNum;
        readStatus[1] = unTakeNum;
        return readStatus;
    }

    /**
     * Caps the shown images at three: a list of five pictures reports a count of 3, so only the
     * first three are bound.
     */
    class GridImageAdapter extends VelleLorBaseAdapter<PicBo> {


        public GridImageAdapter(Context context, List<PicBo> list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            int count = super.getCount();

            return (count > 3) ? 3 : count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled view is reused directly as the ImageView; only when none is given is a
            // new one created that fills its cell.
            ImageView ivImg = (ImageView) convertView;

            if (convertView == null) {
                ivImg = new ImageView(context);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                ivImg.setLayoutParams(lp);
                convertView = ivImg;

            }

            PicBo item = (PicBo) getItem(position);

            ImageLoader.getInstance().displayImage(item != null ? item.url : null, ivImg, LinjinConstants.CONTENT_IMAGE_OPTIONS);

            return convertView;
        }
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvDate;

        TextView tvCountDown;
        View clickLayout;

        TextView tvHeader;

        View lineBottom;

        CountdownThread countdownThread;


        public ViewHolder(View root, boolean isMsgExpress) {
            if (isMsgExpress) {
                tvTitle = (TextView) root.findViewById(R.id.tv_item_express_msg_title);
                tvContent = (TextView) root.findViewById(R.id.tv_item_express_msg_content);
                tvDate = (TextView) root.findViewById(R.id.tv_item_express_msg_date);
                clickLayout = root.findViewById(R.id.click_layout);
                tvCountDown = (TextView) root.findViewById(R.id.tv_item_express_msg_countdown);
                tvHeader = (TextView) root.findViewById(R.id.tv_item_express_msg_header);
                lineBottom = root.findViewById(R.id.line_item_express_msg_bottom);

                countdownThread = new CountdownThread();
                countdownThread.tvCountDown = tvCountDown;

                // Starting the thread is deferred by posting to the countdown view instead of
                // being done inside this constructor.
                countdownThread.tvCountDown.post(new Runnable() {
                    @Override
                    public void run() {
                        countdownThread.start();
                    }
                });

            } else {
                tvTitle = (TextView) root.findViewById(R.id.tv_item_msg_title);
                tvContent = (TextView) root.findViewById(R.id.tv_item_msg_content);
                tvDate = (TextView) root.findViewById(R.id.tv_item_common_msg_date);
                clickLayout = root.findViewById(R.id.click_layout);
            }

        }
    }

    /**
     * Receives the item at the row's position on tap and on long press; whenever a listener is
     * registered, the long press is consumed.
     */
    public static interface OnMessageItemClickListener {
        void onMessageItemClick(QuexpressListBo expressBo);

        void onMessageItemLongClick(QuexpressListBo expressBo);
    }

}
