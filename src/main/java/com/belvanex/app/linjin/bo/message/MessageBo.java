package com.belvanex.app.linjin.bo.message;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.FileBo;
import com.belvanex.app.linjin.bo.PicBo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A message with its read state, topic option and attachments.
 */
public class MessageBo extends MessageBaseBo {

    private static final long serialVersionUID = 1L;

    /**
     * 
     * 详细主题类型
     *
     */
    public enum GeneralOptions {

        WATER(1001), ELECTRIC(1002), GAS(1003), PROPERTY(1004), OTHER_01(
                1005), OTHER_02(2005), OVERTIME(2002), RECESS(2003), SALARY(
                        2001), WELFARE(2004), WORK(2006), OTHER(4000),
        IMPORTANCE(100001), VOTE(100002), SURVEY(100003), FENTIAO(100004);

        private final int value;

        private GeneralOptions(int _value) {
            value = _value;
        }

        public int to() {
            return value;
        }

        /**
         * OTHER_01 and OTHER_02 both map to OTHER. Any value not listed, including IMPORTANCE,
         * VOTE, SURVEY and FENTIAO, also falls back to OTHER.
         */
        public static GeneralOptions from(int v) {
            return v == WATER.to() ? WATER
                    : v == WELFARE.to() ? WELFARE
                            : v == SALARY.to() ? SALARY
                                    : v == RECESS.to() ? RECESS
                                            : v == OVERTIME.to() ? OVERTIME
                                                    : v == OTHER_01.to()
                                                            ? OTHER
                                                            : v == OTHER_02.to()
                                                                    ? OTHER
                                                                    : v == PROPERTY
                                                                            .to()
                                                                                    ? PROPERTY
                                                                                    : v == GAS
                                                                                            .to()
                                                                                                    ? GAS
                                                                                                    : v == ELECTRIC
                                                                                                            .to()
                                                                                                                    ? ELECTRIC
                                                                                                                    : v == WORK
                                                                                                                            .to()
                                                                                                                                    ? WORK
                                                                                                                                    : OTHER;
        }
    }

    /**
     * 
     * 阅读状态
     *
     */
    public enum ReadStatus {

        READ(1), UNREAD(0);

        private final int value;

        private ReadStatus(int _value) {
            value = _value;
        }

        public int to() {
            return value;
        }

        public static ReadStatus from(int v) {
            // Any value other than 1 is treated as UNREAD.
            return v == READ.to() ? READ : v == UNREAD.to() ? UNREAD : UNREAD;
        }
    }

    public int msgType;                // 消息类型
    public int generalOptions;        // 详细选项
    public String title;                // 主题
    public String content;        // 内容
    public long sendtime;                // 发送时间
    public int itemizeType;        // 分项类型
    public String remark;        // 备注
    public String details;        // 主题详情
    public int channel;                // 发布渠道
    public long companyId;        // 机构ID
    public long groupId;                // 群ID
    public List<PicBo> imgs;
    public List<FileBo> filelist;
    public MsgVoteBo vote;
    public MsgSurveyBo survey;
    public String cellImg;
    public int readState;
    public int organ;
    public String summary;
    public int importance;

    public MessageBo() {
        super();
    }

    public MessageBo(long id) {
        super();
        this.id = id;
    }

    public MessageBo(long id, String title, String summary, int type) {
        super();
        this.id = id;
        this.msgType = type;
        this.title = title;
        this.summary = summary;
    }

    public MessageBo(int msgType, int options, String title, String content,
            long sendtime, int itemType, String remark, String details,
            int channel, long companyId, long groupId, List<PicBo> imgs,
            List<FileBo> filelist, MsgVoteBo vote, MsgSurveyBo survey,
            int readState, String summary) {
        super();
        this.msgType = msgType;
        this.generalOptions = options;
        this.title = title;
        this.content = content;
        this.sendtime = sendtime;
        this.itemizeType = itemType;
        this.remark = remark;
        this.details = details;
        this.channel = channel;
        this.companyId = companyId;
        this.groupId = groupId;
        this.imgs = imgs;
        this.filelist = filelist;
        this.vote = vote;
        this.survey = survey;
        this.readState = readState;
        this.summary = summary;
    }

    public ReadStatus getReadStatus() {
        return ReadStatus.from(readState);
    }

    public GeneralOptions getGeneralOptions() {
        return GeneralOptions.from(this.generalOptions);
    }

    /**
     * Orders unread (0) before read (1); within the same status, larger sendtime comes first. Null
     * on either side compares as equal.
     */
    public static final Comparator<MessageBo> comparator =
            new Comparator<MessageBo>() {

                @Override
                public int compare(MessageBo lhs, MessageBo rhs) {

                    int result = 0;
                    if (lhs == null || rhs == null) {
                        return 0;
                    }
                    ReadStatus lhsRs = lhs.getReadStatus();
                    ReadStatus rhsRs = rhs.getReadStatus();
                    if (lhsRs != rhsRs) {
                        result = lhsRs.to() <= rhsRs.to() ? -1 : 1;
                    } else {
                        result = lhs.sendtime < rhs.sendtime ? 1 : (lhs.sendtime > rhs.sendtime ? -1 : 0);
                    }

                    return result;
                }
            };

    /**
     * 对消息分类排序，未读消息在最上，多条未读消息按时间早晚排序，后再排列已读消息
     */
    public static final void sortMsg(List<MessageBo> list) {
        // Sorts the list in place; null or empty lists are left as they are.
        if (null == list || 0 == list.size()) {
            // 要排序的list为空或者空
            return;
        }
        List<MessageBo> readlist = new ArrayList<MessageBo>();
        List<MessageBo> unreadlist = new ArrayList<MessageBo>();
        // 分类
        for (MessageBo msgBo : list) {
            // Anything not exactly READ, including unknown states, goes with the unread group.
            if (msgBo.getReadStatus() == ReadStatus.READ) {
                readlist.add(msgBo);
            } else {
                unreadlist.add(msgBo);
            }
        }
        // 排序
        Collections.sort(readlist, comparator);
        Collections.sort(unreadlist, comparator);
        // 插入
        list.clear();
        list.addAll(unreadlist);
        list.addAll(readlist);
    }

    public int getMessageDetailCoverResource(int msgType) {
        // Type 6 takes its own cover regardless of generalOptions.
        if (msgType == 6) {
            return R.drawable.msg_topbar_cover_lifesay;
        }

        // Only water, electric and gas have their own cover; every other option uses the generic
        // one.
        switch (this.generalOptions) {
        case 1001:
            return R.drawable.msg_topbar_cover_water;
        case 1002:
            return R.drawable.msg_topbar_cover_electric;
        case 1003:
            return R.drawable.msg_topbar_cover_gas;
        }

        return R.drawable.msg_topbar_cover_other;
    }
}
