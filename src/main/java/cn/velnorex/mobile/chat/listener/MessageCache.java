/*
 * Keeps received messages in memory, grouped by tip type, in one process-wide instance, and
 * mirrors each group's count into preferences under the type name. put adds a message once,
 * splitting "appWarn" messages into "carPark" or "electronLock" by their text. removeAll(type)
 * empties a group and stores 0. remove and removeAll() change only memory, so stored counts can
 * differ from size().
 */
package cn.velnorex.mobile.chat.listener;

import android.content.Context;
import android.util.Log;

import cn.velnorex.mobile.owner.util.UtilPreference;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * 消息缓存类
 */
public class MessageCache{
	private static final String TAG = "MessageCache";
	private static MessageCache messageCache;
	private Hashtable<String, Vector<EMMessage>> messages = null;
	private MessageCache(){
		messages = new Hashtable<String, Vector<EMMessage>>();
	}
	
	/**
	 * Created lazily on the first call; later calls return the same instance and map.
	 */
	public static MessageCache getInstance(){
		if(messageCache == null){
			messageCache = new MessageCache();
		}
		return messageCache;
	}
	
	public void put(String tipType, EMMessage message, Context context){
		Log.d(TAG, "put(tipType, message)");
		if(null == tipType || tipType.trim().length() <= 0){
			Log.e(TAG, "tipType can not be null");
			return;
		}
		
		// A text body is needed here, because the type split below reads the message text.
		TextMessageBody msg = (TextMessageBody) message.getBody();
		String msgtext = msg.getMessage();
		
		//预警类型按消息内容细分
		if(tipType.equals("appWarn")){
			// E.g. an "appWarn" text containing "震动" is counted under "carPark"; any other appWarn
			// text goes to "electronLock".
			if(msgtext.contains("震动")){
				tipType="carPark";
			}else{
				tipType="electronLock";
			}
		}
		
		if(!messages.containsKey(tipType)){
			messages.put(tipType, new Vector<EMMessage>());
		}
		Vector<EMMessage> msgList = messages.get(tipType);
		// Vector.contains compares with equals, so putting the same message again leaves the
		// stored count unchanged.
		if(!msgList.contains(message)){
			msgList.add(message);
		}
		UtilPreference.saveInt(context, tipType, msgList.size());
	}
	
	public void remove(String tipType, EMMessage message){
		Log.d(TAG,"remove()");
		Vector<EMMessage> msgList = messages.get(tipType);
		if(null != msgList){
			msgList.remove(message);
		}
	}
	
	public void removeAll(String tipType, Context context){
		Log.d(TAG,"removeAll(tipType)");
		Vector<EMMessage> msgList = messages.get(tipType);
		if(null != msgList){
			msgList.removeAllElements();
		}
		// Stores 0 even when the type had no group in memory.
		UtilPreference.saveInt(context, tipType, 0);
	}
	
	public void removeAll(){
		Log.d(TAG,"removeAll()");
		messages.clear();
		System.gc();
	}
	
	public int size(String tipType){
		Log.d(TAG, "size(tipType)");
		// A type that was never put returns 0.
		Vector<EMMessage> msgList = messages.get(tipType);
		if(null != msgList){
			return msgList.size();
		}
		return 0;
	}
	
	public int size(){
		Log.d(TAG, "size()");
		int count = 0;
		Iterator<Vector<EMMessage>> iterator = messages.values().iterator();
		while(iterator.hasNext()){
			Vector<EMMessage> list = (Vector<EMMessage>)iterator.next();
			count += list.size();
		}
		return count;
	}
}
