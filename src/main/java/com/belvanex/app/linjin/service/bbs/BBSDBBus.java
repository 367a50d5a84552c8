/*
 * Stores pending forum comments and their attached images in two local tables, TB_COMMENT and
 * TB_COMMENT_IMG, linked by comment_id, all through the BBSDbHelper singleton. Reads load a
 * comment first and then attach its image rows. Writes keep the image table in step with the
 * in-memory list: addComment saves the comment row, then addCommentImages inserts, deletes or
 * resets image rows by file path. changeComment with SUCCESS deletes a comment and its images
 * rather than recording that state.
 */
package com.belvanex.app.linjin.service.bbs;

import android.content.ContentValues;
import android.content.Context;

import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.utlis.CompressEncrypt;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.bo.bbs.BBSCommentDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentImageDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.db.BBSDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BBSDBBus {

    /**
     * Looks up a comment by its middle_id, the random UUID assigned in addComment. Returns the
     * first match with its image rows attached, or null when none is found.
     */
    public static BBSCommentDBBo getCommentDBBo(Context context, String middleId) {
        BBSCommentDBBo bo = null;
        List<BBSCommentDBBo> list = BBSDbHelper.getInstance().list(context, "TB_COMMENT",
                null, "middle_id= ?",
                new String[] {
                    String.valueOf(middleId)
                }, null, BBSCommentDBBo.class);
        if (!ArrayUtils.isEmpty(list)) {
            bo = list.get(0);
            bo.imgs = getDBCommentImageList(context, bo.id);
        }
        return bo;
    }

    /**
     * Same lookup by the local row id; returns null when no row has that _id.
     */
    public static BBSCommentDBBo getCommentDBBo(Context context, long dbId) {
        BBSCommentDBBo bo = null;
        List<BBSCommentDBBo> list = BBSDbHelper.getInstance().list(context, "TB_COMMENT",
                null, "_id= ?", new String[] {
                    String.valueOf(dbId)
                }, null, BBSCommentDBBo.class);
        if (!ArrayUtils.isEmpty(list)) {
            bo = list.get(0);
            bo.imgs = getDBCommentImageList(context, bo.id);
        }
        return bo;
    }

    public static List<BBSCommentImageDBBo> getDBCommentImageList(Context context, long commentId) {
        List<BBSCommentImageDBBo> list = BBSDbHelper.getInstance().list(context, "TB_COMMENT_IMG",
                null, "comment_id= ?", new String[] {
                    String.valueOf(commentId)
                }, null, BBSCommentImageDBBo.class);
        return list;
    }

    /**
     * SUCCESS means the comment has been published, so its row and all its image rows are deleted
     * instead of updated. Any other state is written to the status column as state.to().
     */
    public static void changeComment(Context context, long commentId, CommentStateEnum state) {
        BBSDbHelper dbHelper = BBSDbHelper.getInstance();
        if (state == CommentStateEnum.SUCCESS) {
            deleteComment(context, commentId);
        }
        else {
            ContentValues cv = new ContentValues();
            cv.put("status", state.to());
            dbHelper.update(context, "TB_COMMENT", cv, "_id= ?",
                    new String[] {
                        String.valueOf(commentId)
                    });
        }
    }

    /**
     * Inserts or updates a comment, syncs its images and returns the row id. An id of 0 marks an
     * unsaved comment: it gets a new random middle_id plus user, cell and type, and the insert's
     * row id is written back into bo.id. A saved comment only has its content and status
     * rewritten, so its owner fields stay unchanged.
     */
    public static long addComment(Context context, BBSCommentDBBo bo) {
        BBSDbHelper dbHelper = BBSDbHelper.getInstance();
        ContentValues cv = new ContentValues();
        // 压缩内容
        cv.put("comment_content", CompressEncrypt.compress(bo.content));
        cv.put("status", bo.status.to());
        if (bo.id == 0) {
            cv.put("middle_id", UUID.randomUUID().toString());
            cv.put("user_id", bo.userId);
            cv.put("cell_id", bo.cellId);
            cv.put("type", bo.type);

            long commentId = dbHelper.add(context, "TB_COMMENT", null, cv);
            bo.id = commentId;
        }
        else {
            dbHelper.update(context, "TB_COMMENT", cv, "_ID = ?",
                    new String[] {
                        String.valueOf(bo.id)
                    });
        }
        // Runs after the insert, so the image rows are keyed on the real row id rather than 0.
        addCommentImages(context, bo.id, bo.imgs);
        return bo.id;
    }

    /**
     * Makes the stored image rows for a comment match imgs, pairing items by non-blank file path.
     * Stored rows whose path is blank or absent from imgs are deleted, unmatched items in imgs are
     * inserted as WAITING, and matched rows in FAIL are reset to WAITING. A null imgs deletes
     * every stored row; an empty non-null imgs takes the matching branch and deletes them all the
     * same way.
     */
    public static void addCommentImages(Context context, long commentId, List<BBSCommentImageDBBo> imgs) {
        List<BBSCommentImageDBBo> dbImages = getDBCommentImageList(context, commentId);
        if ((imgs == null || imgs.size() == 0)
                && (dbImages == null || dbImages.size() == 0)) {
            return;
        }
        if (imgs == null) {
            List<Long> ids = new ArrayList<Long>();
            for (BBSCommentImageDBBo dbImage : dbImages) {
                ids.add(dbImage.id);
            }
            deleteCommentImages(context, ids);
            return;
        }
        if (dbImages != null) {
            // Every incoming image starts mapped to null, and a value is filled in only when a
            // stored row with the same file path is found, so null later means insert.
            Map<BBSCommentImageDBBo, BBSCommentImageDBBo> imgMap = new HashMap<BBSCommentImageDBBo, BBSCommentImageDBBo>();
            List<Long> ids = new ArrayList<Long>();
            for (BBSCommentImageDBBo midImage : imgs) {
                imgMap.put(midImage, null);
            }

            for (BBSCommentImageDBBo dbImage : dbImages) {
                boolean has = false;
                for (BBSCommentImageDBBo midImage : imgs) {
                    if (StringUtils.isNotBlank(dbImage.filePath)
                            && StringUtils.isNotBlank(midImage.filePath)
                            && dbImage.filePath.equals(midImage.filePath)) {
                        has = true;
                        imgMap.put(midImage, dbImage);
                        break;
                    }
                }
                if (!has) {
                    ids.add(dbImage.id);
                }
            }
            deleteCommentImages(context, ids);
            for (BBSCommentImageDBBo image : imgMap.keySet()) {
                BBSCommentImageDBBo dbImage = imgMap.get(image);
                if (dbImage == null) {
                    addCommentImage(context, commentId, image);
                }
                else {
                    // Only failed rows are reset, so they get retried. Rows already WAITING or
                    // SUCCESS are left as stored, and uploadImages later skips the SUCCESS ones.
                    if (dbImage.state == CommentStateEnum.FAIL) {
                        dbImage.state = CommentStateEnum.WAITING;
                        ContentValues cv = new ContentValues();
                        cv.put("status", dbImage.state.to());
                        BBSDbHelper.getInstance().update(context, "TB_COMMENT_IMG",
                                cv, "_ID = ?", new String[] {
                                    String.valueOf(dbImage.id)
                                });
                        // The caller's entry is swapped for the stored row so it carries the real
                        // row id and the WAITING state; this edits imgs, not the map key set being
                        // iterated.
                        imgs.remove(image);
                        imgs.add(dbImage);
                    }
                }
            }

        }
        else {
            for (BBSCommentImageDBBo imgBo : imgs) {
                addCommentImage(context, commentId, imgBo);
            }
        }
    }

    /**
     * Inserts one image row with an empty upload path and WAITING status, then copies the new row
     * id and state back onto imgBo so the object matches its row.
     */
    public static void addCommentImage(Context context, long commentId, BBSCommentImageDBBo imgBo) {
        ContentValues cv = new ContentValues();
        cv.put("comment_id", commentId);
        cv.put("file_path", imgBo.filePath);
        cv.put("status", CommentStateEnum.WAITING.to());
        cv.put("upload_path", "");
        long imageId = BBSDbHelper.getInstance().add(context, "TB_COMMENT_IMG",
                null, cv);
        imgBo.id = imageId;
        imgBo.state = CommentStateEnum.WAITING;
    }

    private static void deleteCommentImages(Context context, List<Long> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        // Each id is prefixed with a comma and the first comma is dropped below; ids 4 and 7 build
        // ",4,7" and then the clause _ID in (4,7).
        StringBuffer sb = new StringBuffer("");
        for (Long id : ids) {
            sb.append(",").append(id);
        }
        String mIds = sb.toString();
        if (!StringUtils.isBlank(mIds)) {
            // ids are numeric, so they are written into the clause directly
            BBSDbHelper.getInstance().delete(context, "TB_COMMENT_IMG",
                    "_ID in (" + mIds.substring(1) + ")", null);
        }
    }

    /**
     * Image rows are matched by comment id and file path, not by their own row id. NOTEXITS
     * deletes the matching rows; any other status stores the upload path, remote image id and
     * status on them.
     */
    public static void changeCommentImage(Context context, CommentStateEnum status,
            long commentId, String filePath, String uploadPath, long imageId) {
        ContentValues cv = new ContentValues();
        cv.put("upload_path", uploadPath);
        cv.put("image_id", imageId);
        cv.put("status", status.to());
        String whereClause = new StringBuffer().append("comment_id").append("=? and ")
                .append("file_path").append("=?").toString();
        if (status == CommentStateEnum.NOTEXITS) {
            BBSDbHelper.getInstance().delete(context, "TB_COMMENT_IMG",
                    whereClause, new String[] {
                            String.valueOf(commentId), filePath
                        });
        } else {
            BBSDbHelper.getInstance().update(context, "TB_COMMENT_IMG", cv, whereClause,
                    new String[] {
                            String.valueOf(commentId), filePath
                        });
        }

    }

    public static void deleteComment(Context context, long commentId) {
        BBSDbHelper dbHelper = BBSDbHelper.getInstance();
        dbHelper.delete(context, "TB_COMMENT", "_id= ?",
                new String[] {
                    String.valueOf(commentId)
                });
        dbHelper.delete(context, "TB_COMMENT_IMG",
                "comment_id= ? ", new String[] {
                    String.valueOf(commentId)
                });
    }

    /**
     * Deletes every HOLD comment of the user together with its image rows, using two IN clauses
     * built from the same comma-joined id list. Returns early when the user has no comments or
     * none is held.
     */
    public static void deleteHoldComment(Context context, long userId) {
        BBSDbHelper dbHelper = BBSDbHelper.getInstance();
        List<BBSCommentDBBo> list = listComments(context, userId);
        if (ArrayUtils.isEmpty(list)) {
            return;
        }
        List<BBSCommentDBBo> holdList = new ArrayList<BBSCommentDBBo>();
        for (BBSCommentDBBo bo : list) {
            if (bo.status == CommentStateEnum.HOLD) {
                holdList.add(bo);
            }
        }
        if (ArrayUtils.isEmpty(holdList)) {
            return;
        }
        StringBuffer ids = new StringBuffer("");
        for (BBSCommentDBBo bo : holdList) {
            ids.append(",").append(bo.id);
        }
        if (ids.length() == 0) {
            return;
        }
        String mIds = ids.toString().substring(1);
        dbHelper.delete(context, "TB_COMMENT", new StringBuffer("_id")
                .append(" in (").append(mIds).append(")").toString(), null);

        dbHelper.delete(context, "TB_COMMENT_IMG",
                new StringBuffer("comment_id").append(" in (").append(mIds).append(")")
                        .toString(), null);
    }

    /**
     * Returns the user's comments newest first (highest _ID first), each with its image rows
     * loaded by a separate query; an empty or null result is returned as is.
     */
    public static List<BBSCommentDBBo> listComments(Context context, long userId) {
        BBSDbHelper dbHelper = BBSDbHelper.getInstance();
        List<BBSCommentDBBo> list = dbHelper.list(context, "TB_COMMENT",
                null, "user_id = ?", new String[] {
                    String.valueOf(userId)
                }, "_ID desc", BBSCommentDBBo.class);
        if (ArrayUtils.isEmpty(list)) {
            return list;
        }
        for (BBSCommentDBBo dbBo : list) {
            List<BBSCommentImageDBBo> imgs = getDBCommentImageList(context, dbBo.id);
            dbBo.imgs = imgs;
        }
        return list;
    }

    /**
     * Counts by loading all of the user's comment rows without their images; a null list counts as
     * 0.
     */
    public static int listCommentCount(Context context, long userId) {
        List<BBSCommentDBBo> list = BBSDbHelper.getInstance().list(context,
                "TB_COMMENT",
                null, "user_id = ?",
                new String[] {
                    String.valueOf(userId)
                }, "_ID desc",
                BBSCommentDBBo.class);
        return list == null ? 0 : list.size();
    }

    /**
     * listComments orders by _ID descending, so the first HOLD comment found is the most recently
     * inserted one. It is converted with BBSUploadTopicBo.convertDB, and null is returned when the
     * user has no held comment.
     */
    public static BBSUploadBo getHoldComment(Context context, long userId) {
        BBSUploadTopicBo bo = null;
        List<BBSCommentDBBo> list = listComments(context, userId);
        if (ArrayUtils.isEmpty(list)) {
            return bo;
        }
        BBSCommentDBBo dbBo = null;
        for (BBSCommentDBBo item : list) {
            if (item.status == CommentStateEnum.HOLD) {
                dbBo = item;
                break;
            }
        }
        if (dbBo != null) {
            bo = BBSUploadTopicBo.convertDB(dbBo);
        }
        return bo;
    }
}
