/*
 * Carries a message id and a type code; TYPE_MESSAGE (0) and TYPE_PERSONAL (1) are the defined
 * codes, but the constructor accepts any int.
 */
package com.belvanex.app.linjin.event;

/**
 * 消息状态改变时，读取事件
 *
 */
public class MessageStatusChangeEvent {
	
	public MessageStatusChangeEvent(long messageId, int type) {
		super();
		this.messageId = messageId;
		this.type = type;
	}

	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_PERSONAL = 1;
	
	public int type;//标识哪一个类型
	public long messageId;
	
}
