/*
 * Holds the shared Universal Image Loader display options, one set per kind of picture, along with
 * a string-backed on/off enum and empty marker interfaces that record server codes. Most option
 * sets come from buildOptions, so they share one placeholder policy and differ only in the
 * drawable. BG_IMAGE_OPTIONS and PICK_PHOTO_OPTIONS are built by hand to change that policy. The
 * background has no loading image and does not reset the view, so the previous picture stays until
 * the new one arrives. Picked photos are cached in memory but not on disk. Every option set is
 * built once, in static initialisers, when the class loads.
 */
package com.belvanex.app.linjin.util;

import android.graphics.Bitmap;

import com.belvanex.app.linjin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 应用常量：图片加载参数、开关状态，以及按服务器编码分类的标记接口
 */
public class LinjinConstants {

    /** 用户头像 */
    public static final DisplayImageOptions USER_AVATAR_OPTIONS = buildOptions(R.drawable.img_user_avatar);
    /** 用户圆形头像 */
    public static final DisplayImageOptions USER_AVATAR_CIRCLE_OPTIONS = buildOptions(R.drawable.img_user_avatar_circle);
    /** 管家头像 */
    public static final DisplayImageOptions BUTLER_AVATAR_OPTIONS = buildOptions(R.drawable.icon_default_bullet_avatar);
    /** 小区头像（小区列表） */
    public static final DisplayImageOptions CELLGROUP_AVATAR_OPTIONS = buildOptions(R.drawable.default_cell);
    /** 小区大图 */
    public static final DisplayImageOptions CELL_BIG_IMAGE_OPTIONS = buildOptions(R.drawable.default_cell_img);
    /** 消息主页背景图；不在加载前清空，切换时保留上一张 */
    public static final DisplayImageOptions BG_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_default_01)
            .showImageOnFail(R.drawable.img_default_01)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();
    /** 消息内容中的图片 */
    public static final DisplayImageOptions CONTENT_IMAGE_OPTIONS = buildOptions(R.drawable.app_img_default);
    /** 相册封面（本地文件，不做磁盘缓存） */
    public static final DisplayImageOptions PICK_PHOTO_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_img_default)
            .showImageForEmptyUri(R.drawable.app_img_default)
            .showImageOnFail(R.drawable.app_img_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();
    /** 发现：商品、小区等方图 */
    public static final DisplayImageOptions FIND_IMAGE_OPTIONS = buildOptions(R.drawable.default_bg_square_img);
    /** 发现：带边框的方图 */
    public static final DisplayImageOptions FIND_IMAGE_BOND_OPTIONS = buildOptions(R.drawable.default_bg_square_img_bond);
    /** 发现：商铺头像 */
    public static final DisplayImageOptions FIND_SHOP_OPTIONS = buildOptions(R.drawable.default_icon_find_shop);
    /** 发现：服务图标 */
    public static final DisplayImageOptions FIND_SERVICE_OPTIONS = buildOptions(R.drawable.default_icon_find_service);
    /** 商品大图 */
    public static final DisplayImageOptions GOODS_BIG_IMAGE_OPTIONS = buildOptions(R.drawable.default_bg_big_img);

    /** 发布机构头像：官方（未读/已读） */
    public static final DisplayImageOptions AVATAR_GF_OPTIONS = buildOptions(R.drawable.img_avatar_gf);
    /**
     * Placeholder for an official message that has been read; only the drawable differs from
     * AVATAR_GF_OPTIONS.
     */
    public static final DisplayImageOptions AVATAR_GF_READ_OPTIONS = buildOptions(R.drawable.img_avatar_gf_read);
    /** 发布机构头像：物业（未读/已读） */
    public static final DisplayImageOptions AVATAR_WY_OPTIONS = buildOptions(R.drawable.img_avatar_wy);
    /**
     * Placeholder for a property message that has been read; it pairs with AVATAR_WY_OPTIONS.
     */
    public static final DisplayImageOptions AVATAR_WY_READ_OPTIONS = buildOptions(R.drawable.img_avatar_wy_read);
    /** 发布机构头像：业委会（未读/已读） */
    public static final DisplayImageOptions AVATAR_YWH_OPTIONS = buildOptions(R.drawable.img_avatar_ywh);
    /**
     * Placeholder for an owners' committee message that has been read; it pairs with
     * AVATAR_YWH_OPTIONS.
     */
    public static final DisplayImageOptions AVATAR_YWH_READ_OPTIONS = buildOptions(R.drawable.img_avatar_ywh_read);
    /** 快递头像（未读/已读） */
    public static final DisplayImageOptions AVATAR_EXPRESS_OPTIONS = buildOptions(R.drawable.icon_express);
    /**
     * Placeholder for a delivery message that has been read; the unread set uses the express icon
     * instead.
     */
    public static final DisplayImageOptions AVATAR_EXPRESS_READ_OPTIONS = buildOptions(R.drawable.img_avatar_express_read);
    /** 活动头像 */
    public static final DisplayImageOptions AVATAR_EVENT_OPTIONS = buildOptions(R.drawable.icon_event);
    /** 生活说头像 */
    public static final DisplayImageOptions AVATAR_LIFE_SAY_OPTIONS = buildOptions(R.drawable.icon_life_say);

    /**
     * The same drawable shows while loading, for an empty URI and on failure; images are cached in
     * memory and on disk.
     */
    private static DisplayImageOptions buildOptions(int defaultResId) {
        // RGB_565 uses two bytes per pixel and has no alpha channel, so transparency is lost.
        // EXACTLY scales the decoded image to the target view size, and considerExifParams applies
        // the EXIF orientation. resetViewBeforeLoading clears a recycled view, so a row does not
        // show its old picture while the new one loads.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * 开关状态，按字符串保存在 KeyValueBus 中："1" 开，"0" 关
     */
    public enum OpenOrClose {

        /**
         * Each constant holds the exact string that is persisted; to() and from() convert between
         * the two.
         */
        OPEN("1"), CLOSE("0");

        private final String value;

        private OpenOrClose(String _value) {
            value = _value;
        }

        /**
         * Returns the stored form of this switch; for example, OPEN.to() gives "1" and CLOSE.to()
         * gives "0".
         */
        public String to() {
            return value;
        }

        /**
         * from(to()) returns the same constant for both values; for example, from("2") gives OPEN
         * and from("0") gives CLOSE.
         */
        public static OpenOrClose from(String v) {
            // Only "0" is CLOSE; null or any other value is OPEN, the default of every switch.
            return CLOSE.to().equals(v) ? CLOSE : OPEN;
        }
    }

    /**
     * 消息目录（catalog）：1 官方，2 物业，3 行业主管，4 快递
     */
    public interface IMsgCatalog {
    }

    /**
     * 消息类别（category）：100 通知，200 意见反馈回复，301–304 论坛通知，401 快递，500 活动领取
     */
    public interface IMsgCategory {
    }

    /**
     * 快递取件状态（expressState）：1、3 待取，2 已取
     */
    public interface IExpressState {
    }

    /**
     * 优惠券使用状态（usedStatus）：1 可用，2 已使用，3 已过期
     */
    public interface IConponState {
    }

    /**
     * 优惠券列表类型：2 为历史优惠券，其余为可用优惠券
     */
    public interface IConponType {
    }

    /**
     * 活动状态：1 未开始，2 进行中，3 已结束
     */
    public interface IEventState {
    }

    /**
     * 商品状态：1 在售，其余为已下架
     */
    public interface IGoodsType {
    }

    /**
     * 发现页广告类型：1 公告，2 商品，3 商铺，4 抽奖，5 限时折扣，6 投票活动
     */
    public interface IFindAdType {
    }
}
