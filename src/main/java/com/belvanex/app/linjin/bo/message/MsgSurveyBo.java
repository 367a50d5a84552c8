/*
 * Holds a survey's message id, end time, questions, state, submission flag and member count. Both
 * parse methods are empty, so the fields are set by direct assignment.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class MsgSurveyBo extends Entity {

    private static final long serialVersionUID = 1L;
    public long messageId;
    public long endTime;
    public int questionCount;
    public List<MsgSurveyQuestionBo> questions;
    public int state;
    public boolean isSubmit;
    public int members;

    @Override
    public void parse(JSONObject json) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

}
