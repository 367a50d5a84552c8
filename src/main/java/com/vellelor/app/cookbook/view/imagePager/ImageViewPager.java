/*
 * Image carousel built from a ViewPager and a GuideView, both added in code. changeSource sets the
 * list that the PagerAdapter reads, and it moves the pager and the indicator back to page 0. The
 * adapter builds an ImageView for each page, loads its image, and tags the view with its
 * ImageCellBo so onClick can pass that object to the listener. startAutoPlay starts a background
 * thread that advances currentPosition every PLAY_SPACE ms. The thread sends each step to the
 * handler, which changes the page on the handler's thread.
 */
package com.vellelor.app.cookbook.view.imagePager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ImageViewPager extends RelativeLayout implements View.OnClickListener {

    /**
     * the space time between images change.
     */
    private static final int PLAY_SPACE = 5000;
    /**
     * what of change image handler event.
     */
    private static final int WHAT_CHNAGE_ITEM = 0x01;
    /**
     * default viewPager items num
     */
    private static final int DEFAULT_VIEWPAGERITEM_NUM = 4;


    public static final String DRAWABLE_HINT = "drawable/";

    private final ImageView[] viewList = new ImageView[DEFAULT_VIEWPAGERITEM_NUM];

    private ViewPager viewPager;

    private GuideView guideView;

    /**
     * Adapter page count, kept equal to imageBoes.size(), or 0 when the list is null.
     */
    private int size;

    /**
     * Only the play thread changes this. Manual swipes and changeSource leave it as it is, so
     * auto-play continues from its own count.
     */
    private int currentPosition = 0;

    private List<ImageCellBo> imageBoes;

    private Thread playThread;

    private boolean isPlay = false;

    private boolean isShowGuide = true;

    private ImageViewPagerListener listener;

    /**
     * A no-argument Handler binds to the looper of the thread that builds this view, so the page
     * changes posted by the play thread run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_CHNAGE_ITEM) {
                int position = (Integer) msg.obj;
                // Wrapping back to page 0 jumps without animation. Every other step scrolls
                // smoothly.
                viewPager.setCurrentItem(position, (position != 0));
            }
            super.handleMessage(msg);
        }
    };


    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged re-create every page, so
            // changeSource shows the new images and not cached views.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            ImageView imageCell = createImagePagerCell(container.getContext());
            ImageCellBo imageBo = imageBoes.get(position);
            imageCell.setTag(imageBo);
            //clear image resource.
            imageCell.setBackgroundResource(0);
            imageCell.setImageResource(0);
            imageCell.setImageBitmap(null);
            String imageUrl = imageBo.getSourceUrl();

            if (StringUtils.isNotBlank(imageUrl)) {
                if (imageUrl.startsWith(DRAWABLE_HINT)) {
                    // The text after the prefix must be a decimal integer, or parseInt throws
                    // NumberFormatException.
                    int imgResId = Integer.parseInt(imageUrl.substring(DRAWABLE_HINT.length()));
                    imageCell.setImageResource(imgResId);

                } else {
                    //the default image is one of 1\2\3
                    int id = (position % 3) + 1;
                    String imgname = "img_default_0" + id;
                    int imageResId = AndroidUtils.getResourceId(context,imgname,"drawable");
                    //load the image asynchronously.
                    ImageLoaderUtils.createImageLoader(getContext()).displayImage(imageBo.getSourceUrl(), imageCell,
                            new DisplayImageOptions.Builder()
                                    .showImageForEmptyUri(imageResId)
                                    .showImageOnFail(imageResId)
                                    .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                    .resetViewBeforeLoading(true)
                                    .cacheOnDisc(true).cacheInMemory(true)
                                    .considerExifParams(true)
                                    .build());
                }
            }
            container.addView(imageCell);
            return imageCell;

        }
    };

    public ImageViewPager(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * Reads the guide styling attributes, falling back to white, black and radius 5 when attrs is
     * null. It then adds the pager to fill the parent, followed by the indicator so it draws on
     * top.
     */
    public ImageViewPager(Context context, AttributeSet attrs) {
        // Calls the superclass directly, so init runs once here and adds a single pager and guide.
        super(context, attrs);
        init(attrs, 0);

    }

    public ImageViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        Context context = getContext();
        int guideNormalColor = Color.WHITE;
        int guideSelectColor = Color.BLACK;
        int guideRadius = 5;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewPager, defStyle, 0);
            guideNormalColor = typedArray.getColor(R.styleable.ImageViewPager_guide_color_normal, guideNormalColor);
            guideSelectColor = typedArray.getColor(R.styleable.ImageViewPager_guide_color_selected, guideSelectColor);
            // getDimension returns pixels as a float, and the cast truncates it, so 5.7px becomes
            // radius 5.
            guideRadius = (int) typedArray.getDimension(R.styleable.ImageViewPager_guide_width, guideRadius);
            isShowGuide = typedArray.getBoolean(R.styleable.ImageViewPager_guide_visibility, true);
            typedArray.recycle();
        }

        viewPager = new ViewPager(context);
        addView(viewPager);
        // addView has already given the child RelativeLayout params, which is why this cast
        // succeeds and the fields can be edited in place.
        LayoutParams viewPagerLayoutParams = (LayoutParams) viewPager.getLayoutParams();
        viewPagerLayoutParams.width = LayoutParams.MATCH_PARENT;
        viewPagerLayoutParams.height = LayoutParams.MATCH_PARENT;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // This reads imageBoes when the page changes, so it relies on changeSource having
                // set a list first.
                guideView.changeViewStatus(imageBoes.size(), i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(pagerAdapter);

        guideView = new GuideView(context);
        guideView.setColors(guideNormalColor, guideSelectColor);
        guideView.setRadius(guideRadius);
        addView(guideView);
        LayoutParams guideViewLayoutParams = (LayoutParams) guideView.getLayoutParams();
        guideViewLayoutParams.width = LayoutParams.WRAP_CONTENT;
        guideViewLayoutParams.height = LayoutParams.WRAP_CONTENT;
        guideViewLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        guideViewLayoutParams.addRule(CENTER_HORIZONTAL);
        guideViewLayoutParams.bottomMargin = 2;
        // Turning the guide off with the attribute makes it GONE. It is still created and still
        // updated.
        guideView.setVisibility((!isShowGuide) ? GONE : VISIBLE);
    }

    /**
     * change image data source.
     *
     * @param imageBoes the data source.
     */
    public void changeSource(List<ImageCellBo> imageBoes) {
        // A null list empties the pager and leaves the pager position and the indicator unchanged.
        this.imageBoes = imageBoes;

        size = imageBoes == null ? 0 : imageBoes.size();
        pagerAdapter.notifyDataSetChanged();
        if (imageBoes != null) {
            viewPager.setCurrentItem(0, false);
            guideView.changeViewStatus(imageBoes.size(), 0);
        }
    }

    /**
     * create a image view!
     *
     * @param context the context.
     * @return return an image view.
     */
    private ImageView createImagePagerCell(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams imageViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageViewLayoutParams);
        imageView.setOnClickListener(this);
        return imageView;
    }

    /**
     * set cell listener
     *
     * @param listener the event listener
     */
    public void setImageViewPagerListener(ImageViewPagerListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        ImageView iamgeView = (ImageView) view;
        // The tag was set in instantiateItem, so it holds the ImageCellBo for this cell.
        ImageCellBo imageBo = (ImageCellBo) iamgeView.getTag();
        if (listener != null) {
            listener.onImageCellClick(imageBo);
        }
    }

    public interface ImageViewPagerListener {

        /**
         * when the image view was clicked by user.
         *
         * @param imageCellBo the bo tag in click image cell.
         */
        public void onImageCellClick(ImageCellBo imageCellBo);
    }


    /**
     * Does nothing when already playing or when fewer than two images are loaded, so call it after
     * changeSource. synchronized keeps two concurrent calls from starting two threads.
     */
    public synchronized void startAutoPlay() {
        if (!isPlay && !(size == 0 || size == 1)) {
            isPlay = true;
            playThread = new Thread(new PlayThread());
            playThread.start();
        }
    }

    /**
     * Clearing isPlay and also interrupting ends the thread promptly, even in the middle of its
     * sleep.
     */
    public void stopAutoPlay() {
        isPlay = false;
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
    }

    private class PlayThread implements Runnable {

        @Override
        public void run() {
            // An interrupt during sleep is swallowed, and that clears the flag, so the isPlay
            // check after the sleep is what ends the loop.
            while (isPlay && !Thread.interrupted()) {
                try {
                    Thread.sleep(PLAY_SPACE);
                } catch (InterruptedException e) {
                }
                if (!isPlay || Thread.interrupted()) {
                    break;
                }
                if (imageBoes != null) {
                    currentPosition++;
                    // With size 3 the positions run 1, 2, 0, 1, and so on.
                    currentPosition = (currentPosition >= size ? 0 : currentPosition);
                    Message msg = new Message();
                    msg.what = WHAT_CHNAGE_ITEM;
                    msg.obj = currentPosition;
                    handler.sendMessage(msg);
                }
            }
        }
    }
}
