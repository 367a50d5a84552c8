/*
 * Holds one message comment's author, content and submit time; parsing is inherited as a no-op.
 */
package com.belvanex.app.linjin.bo.message;

public class MessageCommentBo extends MessageBaseBo {

    private static final long serialVersionUID = 1L;

    public long   userId;
    public long   submittime;
    public String nickname;
    public String avatar;
    public String content;

    public MessageCommentBo() {
        super();
    }

    /**
     * The time argument is stored in submittime, and nickName goes to nickname.
     */
    public MessageCommentBo(String nickName, long userId, String avatar,
            String content, long time) {
        super();
        this.nickname = nickName;
        this.userId = userId;
        this.avatar = avatar;
        this.content = content;
        this.submittime = time;
    }

}
