/*
 * Renders one message in full: the header, the HTML content, the remark, the details, a column of
 * tappable images and, for msgType 2 (vote) or 4 (survey), an embedded poll view or result view.
 * fillView stores the message in msg, and every later callback reads that field. When a poll
 * reports a choice through onPostResult, the choice goes out through LinjinLoadDataAsyncTask.
 * onGetAsyncLoadData makes the MessageBus call. On success, onGetAsyncLoadDataCompleted stores the
 * returned bo in msg and calls fillView again, so a result view replaces the poll. Two static
 * changeImageRes overloads set the list-row icons for MessageBo and QuexpressListBo.
 */
package com.belvanex.app.linjin.ui.view.message;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bo.message.MsgSurveyBo;
import com.belvanex.app.linjin.bo.message.MsgVoteBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.ui.view.MessageHeaderLayout;
import com.belvanex.app.linjin.ui.view.bbs.CommentImageView;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@BindLayout(layout = R.layout.layout_message)
public class MessageLayout extends VelleLorLinearLayout implements View.OnClickListener, MsgPostResultListener, AsyncLoadDataListener {

    /**
     * Request codes carried in LoadData.what, so the async callbacks can tell a vote submission
     * from a survey submission.
     */
    private static final int WHAT_POSTVOTE = 2;
    private static final int WHAT_POSTSURVEY = 3;

    @BindView(id = R.id.header_layout)
    private MessageHeaderLayout header_layout;
    @BindView(id = R.id.context_text)
    private TextView contentText;
    @BindView(id = R.id.remark_text)
    private TextView remarkText;
    @BindView(id = R.id.details_text)
    private TextView detailsText;
    @BindView(id = R.id.img_layout)
    private LinearLayout imgsLayout;
    @BindView(id = R.id.vote_survey_layout)
    private LinearLayout voteSurveyLayout;

    /**
     * The message last passed to fillView; onClick, onPostResult and both async callbacks read it,
     * so fillView must run before any of them.
     */
    private MessageBo msg;


    public MessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    /**
     * Rebuilds every section from msg on each call, clearing the image and vote/survey children
     * first, so a second call after a vote or survey update replaces the old content instead of
     * adding to it.
     */
    public void fillView(MessageBo msg, int catalg) {
        this.msg = msg;

        Context context = getContext();
        // header
        header_layout.setTitle(msg.title);
        header_layout.setCost("");
        header_layout.setDate(msg.sendtime);

        // content
        String content = msg.content;
        // Null or blank content becomes empty, so the replaceAll calls below never see null.
        if (StringUtils.isBlank(content)) {
            content = "";
        }
        // Line breaks and spaces are turned into HTML before Html.fromHtml, which would otherwise
        // collapse them. For example, "a  b\r\nc" becomes "a&nbsp;&nbsp;b<br/>c".
        content = content.replaceAll("\r\n", "<br/>").replaceAll(" ", "&nbsp;");
        contentText.setText(Html.fromHtml(content));
        // Hidden exactly when the original content was null or blank, since only then is the
        // escaped string empty.
        contentText.setVisibility(StringUtils.isBlank(content) ? View.GONE : View.VISIBLE);

        // remark
        String remark = msg.remark;
        if (StringUtils.isBlank(remark)) {
            remark = "";
        } else {
            // A non-blank remark is wrapped by the msg_remark format string; a blank one stays
            // empty and its view is hidden.
            remark = context.getString(R.string.msg_remark, remark);
        }
        remarkText.setText(remark);
        remarkText.setVisibility(StringUtils.isBlank(remark) ? View.GONE : View.VISIBLE);

        // details
        String details = msg.details;
        if (StringUtils.isBlank(details)) {
            details = "";
        }
        // Each comma starts a new line in the rendered HTML, e.g. "a,b,c" becomes "a<br/>b<br/>c",
        // and the commas themselves are not shown.
        details = details.replaceAll(",", "<br/>");
        detailsText.setText(Html.fromHtml(details));
        detailsText.setVisibility(StringUtils.isBlank(details) ? View.GONE : View.VISIBLE);

        // imgs
        imgsLayout.removeAllViews();
        // Starts hidden and stays so when msg.imgs is null or empty.
        imgsLayout.setVisibility(View.GONE);
        for (int i = 0; msg.imgs != null && i < msg.imgs.size(); i++) {
            // Shown as soon as the list has any entry, even if every entry is then skipped for a
            // missing url.
            imgsLayout.setVisibility(View.VISIBLE);

            PicBo pic = msg.imgs.get(i);
            // Null entries and entries with a blank url get no view, but the index i still
            // advances.
            if (pic == null || StringUtils.isBlank(pic.url)) {
                continue;
            }

            CommentImageView imageView = new CommentImageView(context);
            // The tag is the position in msg.imgs, not among the added children, so the photo
            // viewer opens on the right picture after skipped entries; e.g. with imgs [x, null,
            // y], the view for y is tagged 2.
            imageView.setTag(i);
            imageView.setOnClickListener(this);
            // Added before its params are touched: addView gives a child without params
            // LinearLayout defaults, so the getLayoutParams calls below are non-null and the
            // LinearLayout.LayoutParams cast holds.
            imgsLayout.addView(imageView);
            // layoutParams and imageView.getLayoutParams() are the same object, so the height and
            // width lines both edit it.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            imageView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin = 10;
            imageView.fillView(pic);
        }


        // vote and survey
        voteSurveyLayout.removeAllViews();
        voteSurveyLayout.setVisibility(View.GONE);
        // msgType 2 shows vote content and 4 shows survey content; other types leave the container
        // empty and gone.
        if (msg.msgType == 2 || msg.msgType == 4) {
            voteSurveyLayout.setVisibility(View.VISIBLE);
            if (msg.msgType == 2) {
                dealShowVoteInfo();
            } else if (msg.msgType == 4) {
                dealShowSurveyInfo();
            }
        }

    }

    private void dealShowSurveyInfo() {
        // With no survey or no questions, the container is already visible but receives no child.
        if (msg.survey == null || msg.survey.questions == null || msg.survey.questions.size() == 0) {
            return;
        }

        Context context = getContext();
        MsgSurveyBo surveyBo = msg.survey;
        // isSubmit picks the view: a read-only result layout once submitted, otherwise a poll
        // layout that can post answers.
        if (surveyBo.isSubmit) {
            MsgSurveyResultLayout resultLayout = new MsgSurveyResultLayout(context);
            voteSurveyLayout.addView(resultLayout);
            // Width and height are set after addView, because the params object exists only once
            // the view has been added.
            resultLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            resultLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            resultLayout.fillView(surveyBo);

        } else {
            MsgSurveyPollLayout pollLayout = new MsgSurveyPollLayout(context);
            // Registering this routes the poll's submission into onPostResult, which sends it as a
            // survey because msgType is 4.
            pollLayout.setPostResultListener(this);
            voteSurveyLayout.addView(pollLayout);
            pollLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            pollLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            pollLayout.fillView(surveyBo);
        }
    }

    private void dealShowVoteInfo() {
        // Mirrors the survey case: a missing vote or an empty pages list adds nothing.
        if (msg.vote == null || msg.vote.pages == null || msg.vote.pages.size() == 0) {
            return;
        }

        Context context = getContext();
        MsgVoteBo voteBo = msg.vote;
        // isVoted chooses between the result layout and the poll layout, as isSubmit does for
        // surveys.
        if (voteBo.isVoted) {
            MsgVoteResultLayout voteResultLayout = new MsgVoteResultLayout(context);
            voteSurveyLayout.addView(voteResultLayout);
            voteResultLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            voteResultLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            voteResultLayout.fillView(voteBo);
        } else {
            MsgVotePollLayout voteResultLayout = new MsgVotePollLayout(context);
            // This poll posts through onPostResult, which sends the submission as a vote because
            // msgType is 2.
            voteResultLayout.setPostResultListener(this);
            voteSurveyLayout.addView(voteResultLayout);
            voteResultLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            voteResultLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            voteResultLayout.fillView(voteBo);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the photo viewer only for image views created in fillView, which carry an Integer
        // tag; any other click goes to the base class handler.
        if (v instanceof CommentImageView
                && msg != null
                && ArrayUtils.isNotEmpty(msg.imgs)
                && v.getTag() != null
                && v.getTag() instanceof Integer) {
            // The cast requires msg.imgs to be an ArrayList at runtime; the tag gives the starting
            // index and the list size is passed as the count.
            ActivityBuilder.toPhotoView(getContext(), (ArrayList<PicBo>) msg.imgs, (Integer) v.getTag(), msg.imgs.size());
        } else {
            super.onClick(v);
        }
    }

    /**
     * change icon of important and unread
     */
    public static void changeImageRes(Context context, ImageView importanceImg, ImageView generalOptionImg, ImageView typeImg, MessageBo msg, MessageBo.ReadStatus status) {
        // A null message clears all icons; typeImg may be null on every path, but importanceImg
        // and generalOptionImg may not.
        if (msg == null) {
            importanceImg.setImageResource(0);
            generalOptionImg.setImageResource(0);
            if (typeImg != null) {
                typeImg.setImageResource(0);
            }
            return;
        }

        int iconRes;
        // importance icon
        iconRes = LinjinHelper.getMessageTypeRes(context, MessageBo.GeneralOptions.IMPORTANCE, status);
        // The importance icon resource varies only with the read status.
        importanceImg.setImageResource(iconRes);
        importanceImg.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
        // This last call decides the icon's visibility: it shows only when importance is 2, e.g.
        // importance 1 hides it even if a resource was found.
        importanceImg.setVisibility(msg.importance == 2 ? View.VISIBLE : View.GONE);

        // general option icon
        generalOptionImg.setVisibility((msg.msgType == 2 ||
                msg.msgType == 3 ||
                msg.msgType == 4) ?
                View.GONE :
                View.VISIBLE);
        // The general option icon resource follows msg.getGeneralOptions() and the read status; a
        // resource id of 0 hides it.
        iconRes = LinjinHelper.getMessageTypeRes(context, msg.getGeneralOptions(), status);
        generalOptionImg.setImageResource(iconRes);
        generalOptionImg.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);

        // Types 2, 3 and 4 get a type icon instead, and their general option icon is hidden
        // whatever its resource, so that icon shows only for other types with a non-zero resource.
        boolean enableMsgType = (msg.msgType == 2 ||
                msg.msgType == 3 ||
                msg.msgType == 4);
        if (enableMsgType) {
            generalOptionImg.setVisibility(View.GONE);
        }

        if (typeImg != null) {
            if (enableMsgType) {
                typeImg.setVisibility(View.VISIBLE);

                MessageBo.GeneralOptions options = null;
                // Only types 2, 3 and 4 reach this switch, so the default branch, which leaves
                // options null, is not taken.
                switch (msg.msgType) {
                    case 2:
                        options = MessageBo.GeneralOptions.VOTE;
                        break;
                    case 3:
                        options = MessageBo.GeneralOptions.FENTIAO;
                        break;
                    case 4:
                        options = MessageBo.GeneralOptions.SURVEY;
                        break;
                    default:
                        break;
                }

                iconRes = LinjinHelper.getMessageTypeRes(context, options, status);
                typeImg.setImageResource(iconRes);
                // A resource id of 0 for the chosen option hides the type icon again.
                typeImg.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
            } else {
                typeImg.setVisibility(View.GONE);
            }
        }
    }


    /**
     * change icon of important and unread
     */
    public static void changeImageRes(Context context, ImageView importanceImg, ImageView generalOptionImg, ImageView typeImg, QuexpressListBo msg, MessageBo.ReadStatus status) {
        // Same rules as the MessageBo overload, applied to a QuexpressListBo's importance, msgType
        // and general options.
        if (msg == null) {
            importanceImg.setImageResource(0);
            generalOptionImg.setImageResource(0);
            if (typeImg != null) {
                typeImg.setImageResource(0);
            }
            return;
        }

        int iconRes;
        // importance icon
        iconRes = LinjinHelper.getMessageTypeRes(context, MessageBo.GeneralOptions.IMPORTANCE, status);
        importanceImg.setImageResource(iconRes);
        importanceImg.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
        importanceImg.setVisibility(msg.importance == 2 ? View.VISIBLE : View.GONE);

        // general option icon
        generalOptionImg.setVisibility((msg.msgType == 2 ||
                msg.msgType == 3 ||
                msg.msgType == 4) ?
                View.GONE :
                View.VISIBLE);
        iconRes = LinjinHelper.getMessageTypeRes(context, msg.getGeneralOptions(), status);
        generalOptionImg.setImageResource(iconRes);
        generalOptionImg.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);

        // Types 2, 3 and 4 hide the general option icon and map to the VOTE, FENTIAO and SURVEY
        // type icons.
        boolean enableMsgType = (msg.msgType == 2 ||
                msg.msgType == 3 ||
                msg.msgType == 4);
        if (enableMsgType) {
            generalOptionImg.setVisibility(View.GONE);
        }

        if (typeImg != null) {
            if (enableMsgType) {
                typeImg.setVisibility(View.VISIBLE);

                MessageBo.GeneralOptions options = null;
                switch (msg.msgType) {
                    case 2:
                        options = MessageBo.GeneralOptions.VOTE;
                        break;
                    case 3:
                        options = MessageBo.GeneralOptions.FENTIAO;
                        break;
                    case 4:
                        options = MessageBo.GeneralOptions.SURVEY;
                        break;
                    default:
                        break;
                }

                iconRes = LinjinHelper.getMessageTypeRes(context, options, status);
                typeImg.setImageResource(iconRes);
                typeImg.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
            } else {
                typeImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPostResult(String votedResult) {
        // Called by the embedded poll view; msg.msgType decides how the string is sent, and other
        // types send nothing.
        if (msg.msgType == 2) {
            // post voted result
            LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(WHAT_POSTVOTE, votedResult);
            // The raw string is the vote payload; this instance is passed as the listener that
            // performs and completes the request.
            LinjinLoadDataAsyncTask.execute(getContext(), this, loadData);
        } else if (msg.msgType == 4) {
            // post survey result
            try {
                // Survey answers must parse as a JSON array; on a JSONException the stack trace is
                // printed and nothing is submitted.
                LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(WHAT_POSTSURVEY, new JSONArray(votedResult));
                LinjinLoadDataAsyncTask.execute(getContext(), this, loadData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the submission named by data.what and returns its ClientHttpResult, or null when
     * there is no context or the code is unknown.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        ClientHttpResult result = null;
        Context context = getContext();
        if (context != null) {
            // client_type picks the cell id that is sent: 1 sends msg.groupId, 2 sends
            // msg.companyId and any other value sends 0; e.g. type 2 with companyId 57 posts
            // cellId 57.
            int type = context.getResources().getInteger(R.integer.client_type);
            if (data.what == WHAT_POSTVOTE) {
                // post voted result
                long cellId = 0;
                if (type == 1) {
                    cellId = msg.groupId;
                } else if (type == 2) {
                    cellId = msg.companyId;
                }
                // data.obj is the String built in onPostResult for WHAT_POSTVOTE.
                result = MessageBus.voteMessage(context, cellId, msg.getId(), (String) data.obj);
            } else if (data.what == WHAT_POSTSURVEY) {
                // post survey result
                long cellId = 0;
                if (type == 1) {
                    cellId = msg.groupId;
                } else if (type == 2) {
                    cellId = msg.companyId;
                }
                // For surveys, data.obj is the JSONArray parsed in onPostResult.
                result = MessageBus.submitSurvey(context, cellId, msg.getId(), (JSONArray) data.obj);
            }
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
    }

    /**
     * Only a successful result changes anything: a toast is shown, the returned bo replaces
     * msg.vote or msg.survey, and fillView redraws the message; a failed result shows nothing.
     */
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        Context context = getContext();
        if (context != null) {
            if (data.what == WHAT_POSTVOTE) {
                // post voted result
                ClientHttpResult result = (ClientHttpResult) resultData;
                if (ClientHttpResult.isSuccess(result)) {
                    MessageUtils.showToast(context, R.string.msg_vote_success);

                    // The result's bo is cast to MsgVoteBo; when it reports isVoted, the redraw
                    // shows the result layout instead of the poll.
                    msg.vote = (MsgVoteBo) result.getBo();
                    fillView(msg, 0);
                }
            } else if (data.what == WHAT_POSTSURVEY) {
                // post survey result
                ClientHttpResult result = (ClientHttpResult) resultData;
                if (ClientHttpResult.isSuccess(result)) {
                    MessageUtils.showToast(context, R.string.msg_survey_success);

                    msg.survey = (MsgSurveyBo) result.getBo();
                    fillView(msg, 0);
                }
            }
        }
    }
}
