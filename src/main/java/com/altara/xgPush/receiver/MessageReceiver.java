/*
 * Handles push-service callbacks for registration, notifications, tags and text messages. The
 * first registration callback with a context and result creates the shared DBManager. Each shown
 * notification is passed to a native method and then, if the store exists, saved as one PushMsg
 * row. Its time can come from the notification's custom JSON. The remaining callbacks only build
 * and log a status text.
 */
package com.altara.xgPush.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    public final static String LogTag = "TPushReceiver";
    /**
     * Shared by all receiver instances. It stays null until a registration callback with a context
     * and result opens the store. Until then, shown notifications are not stored.
     */
    public static DBManager dbM = null;
    /**
     * Every stored row takes whatever value this holds when a notification is shown, starting from
     * the empty string.
     */
    public static String userID = "";
    
    private void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
	
    // 注册结果回调，注册时顺便创建数据库管理对象
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        
        // Only the first successful construction is kept. If the DBManager constructor throws, dbM
        // stays null and the next registration callback tries again.
        if (dbM == null){
        	try{
        		dbM = new DBManager(context);
        	}catch(Exception e){
        		Log.e(LogTag, e.getMessage());
        	}
        	if(dbM == null){
        		Log.e(LogTag, "create DBManager failed");
        	}else{
        		Log.e(LogTag, "create DBManager");
        	}
        }
        
        String text = "";
        // Zero means success, and any other value is logged together with the error code.
        if (errorCode == 0) {
            text = message + "注册成功";
            message.getToken();
            Log.e(LogTag, text);
        } else {
        	text = message + "注册失败，错误码：" + errorCode;
            Log.e(LogTag, text);
        }
	}    
    
    /**
     * The body is bound through JNI. If no native implementation is linked when a notification is
     * shown, the call throws UnsatisfiedLinkError before anything is stored.
     */
    public native void onNewPushMassage(String title, String content, String custom);

    // 通知展示时，通知原生层并把消息存入数据库
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        
        // The native layer is told about the notification before, and independently of, whether
        // the database is available.
        onNewPushMassage(notifiShowedRlt.getTitle(), notifiShowedRlt.getContent(), notifiShowedRlt.getCustomContent());
        
        if(dbM != null){
            String stime = "";
            
        	if(!TextUtils.isEmpty(notifiShowedRlt.getCustomContent())){
		        JSONObject customJson = null;
		        try {
		        	customJson = new JSONObject(notifiShowedRlt.getCustomContent());
		        	if(!customJson.isNull("userId")){
		        	}
		        	if(!customJson.isNull("time")){
		        		// Android's JSONObject.getString coerces a numeric value to its string
		        		// form, so both "1500" and 1500 arrive here as the text 1500.
		        		stime = customJson.getString("time");
		        	}
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
        	}
        	
        	ArrayList<PushMsg> pushmsgs = new ArrayList<PushMsg>();
            // The default is the current time in whole seconds. For example, a custom time of
            // "1500" replaces it with 1500, while "abc" is printed and leaves it unchanged.
            long time = System.currentTimeMillis() / 1000;
            // A custom time in decimal seconds within int range replaces the current time; any
            // other value is printed and the current time is kept.
            if(stime != "" && stime != null){
            	try {
            		time = Integer.parseInt(stime);
            	} catch (NumberFormatException e) {
            		e.printStackTrace();
            	}
            }
            // The level is 1 and isnew is 1, so each stored notification counts toward
            // getNewMsgNum until its flag is updated.
            PushMsg pushmsg = new PushMsg(userID,
            								time,
							            	notifiShowedRlt.getTitle(),
							            	notifiShowedRlt.getContent(),
							            	1,
							            	1);
            pushmsgs.add(pushmsg);
            Log.e(LogTag, "Add message" + pushmsg.toString());
        	// The list holds one message, so the transaction commits or rolls back just this row.
        	dbM.add(pushmsgs);
        	Log.e(LogTag, "Add message end");
        }else{
        	Log.e(LogTag, "DBManager is null");
        }
        
         Log.e(LogTag, notifiShowedRlt.toString());
	}    

    // 接收通知点击的结果
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Action type 0 means opened and 2 means cleared. Any other type leaves text empty, so an
        // empty line is logged.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        //获取自定义key-value
        String customContent = message.getCustomContent();
        // The custom "key" value is only logged, and a malformed JSON payload is printed without
        // stopping the callback.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
	}

    // 反注册结果
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Unregistering only logs the outcome, and the shared DBManager stays open.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
	}

    // 设置标签结果
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // The tag name is put in quotes inside the success or failure text, along with the error
        // code on failure.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
    }
	
    // 删除标签结果
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // The result is only logged, the same as in the set-tag callback.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);

    }

	@Override  
	public void onTextMessage(Context context, XGPushTextMessage message) {
        // Text messages are only logged and are never written to the database.
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
    }
}
