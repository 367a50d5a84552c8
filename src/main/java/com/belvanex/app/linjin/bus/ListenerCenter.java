package com.belvanex.app.linjin.bus;

import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.ui.tab.TabUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the listener center for this pro.<br/>
 * TODO 该类需要优化的地方：register、unregister等方法加上context，因为这个类是全局的。当activityA中register了这个类，那么应该在activityA挂掉时去掉注册对象的引用。
 */
public class ListenerCenter {
	/**
	 * One process-wide instance, created eagerly when the class loads, so every caller shares the
	 * same listener list and tab listener.
	 */
	private static final ListenerCenter instance = new ListenerCenter();
	
	private MainTabListener mainTabListener;
	
	private final List<ReceiveMessageListener> msgServiceListeners = new ArrayList<ReceiveMessageListener>();
	
	private ListenerCenter(){ }
	
	public static ListenerCenter getInstance(){
		return instance;
	}
	

	public int getReceiveMessageListenerSize(){
		return this.msgServiceListeners.size();
	}
	
	/**
	 * @param listener 监听对象<br/>
	 *        TODO 这里写成全局的，并且没有处理与context绑定的情况。存在内存泄露的问题！不要忘记解除引用
	 */
	public synchronized void registerReceiveMessageListener(ReceiveMessageListener listener){
		if(listener == null)
			return;
		// Duplicates are skipped, so registering the same listener twice still yields one callback
		// per notification.
		if(!this.msgServiceListeners.contains(listener))
			this.msgServiceListeners.add(listener);
	}
	
	public synchronized void unRegisterReceiveMessageListener(ReceiveMessageListener listener){
		if(listener == null)
			return;
		if(this.msgServiceListeners.contains(listener))
			this.msgServiceListeners.remove(listener);
	}

	public void notifyReceiveMessage(int num){
		// The loop runs over a copy taken under the same lock as register and unregister, so the
		// list may change, from any thread or a callback, during a notification.
		List<ReceiveMessageListener> snapshot;
		synchronized(this){
			snapshot = new ArrayList<ReceiveMessageListener>(this.msgServiceListeners);
		}
		for(ReceiveMessageListener listener : snapshot){
			if(listener != null){
				listener.onReceiveMessageEvent(num);
			}
		}
	}


	/**
	 * this interface is used to change main tab to one activity, if one activity is not entiry.
	 */
	public interface MainTabListener{
		/**
		 * callback when tab changed
		 * @param enums
		 */
		public void changedMainTab(TabUtils.TabEnum enums);
	}


	public MainTabListener getMainTabListener() {
		return mainTabListener;
	}


	public void registerMainTabListener(MainTabListener mainTabListener) {
		// Only one tab listener is held, and a new registration replaces the previous one.
		this.unRegisterMainTabListener();
		this.mainTabListener = mainTabListener;
	}
	
	public void unRegisterMainTabListener(){
		this.mainTabListener = null;
	}
	
	/**
	 * 消息服务的监听器，在收到消息后，会在栏目的activity里面进行更新<br/>
	 * 当消息数为0时，不做通知<br/>
	 */
	public interface ReceiveMessageListener{
		public void onReceiveMessageEvent(int num);
	}
	
	/**
	 * 用户登录非法(session 未取到结果)<br/>
	 */
	public interface LoginLoseListener{
		public void onLoginLoseEvent(int cookie);
	}
	
	/**
	 * 监听主题和评论回复内容的改变
	 */
	public interface CommentReplyChangeListener{
		public void onCommentChange(BBSTopicBo topic);
		
		public void onReplyChange(BBSTopicBo topic, BBSPostBo post);
	}
}
