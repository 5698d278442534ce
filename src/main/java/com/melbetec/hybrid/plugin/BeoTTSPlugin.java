/*
 * Controls the Android text-to-speech engine from JavaScript. readyTTS must succeed first, because
 * the isTTSonReady flag is set only in the engine's init callback, and both speak actions refuse
 * to run until then. sendTTS reads one string in Korean and replaces anything already queued.
 * sendArrayTTS queues each array element in order. exitTTS shuts the engine down and clears the
 * flag, so readyTTS is needed again before more speech. onPause only stops the current speech and
 * keeps the engine.
 */
package com.melbetec.hybrid.plugin;

import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class BeoTTSPlugin extends CordovaPlugin {
	
	private TextToSpeech textToSpeech;
    private final String ACTION_READY_TTS = "readyTTS";
    private final String ACTION_SEND_TTS = "sendTTS";
    private final String ACTION_SEND_ARRAY_TTS = "sendArrayTTS";
    private final String ACTION_EXIT_TTS = "exitTTS";
    
    /**
     * Goes true only after an init callback reports success with Korean available. onDestroy sets
     * it back to false.
     */
    private boolean isTTSonReady = false;
    
    /**
	 * 주어진파라미터와 같이 명시된 액션들에 대한 기능을 정의
	 * @param action 액션
	 * @param args	 argument
	 * @param callbackContext 인터페이스 콜백
	 * @return 결과
	 * @throws JSONException Json Exception 발생시 처리
	 */
	 @Override
	 public boolean execute(final String action, final JSONArray args,final CallbackContext callbackContext) throws JSONException { 

		 System.out.println("TTS BeoTTSPlugin Action : "+action);
		 // Taken from the first argument for every action, so even sendArrayTTS and exitTTS need a
		 // non-empty args array, or getString throws.
		 final String message = args.getString(0);	    
		 
		if (action.equals(ACTION_READY_TTS)) {
			initTTS(message, callbackContext);
	        return true;
	    }else if(action.equals(ACTION_SEND_TTS)){
			onSendTTS(message, callbackContext);
			return true;
		}else if(action.equals(ACTION_SEND_ARRAY_TTS)){
			onSendArrayTTS(args, callbackContext);
			return true;
		}else if(action.equals(ACTION_EXIT_TTS)){
			// Calls the lifecycle teardown directly, including super.onDestroy. This action sends
			// no result back.
			onDestroy();
			return true;
		}
	    return false;
	}	
	 
	/**
	 * 단일 문자열을 음성으로 출력한다.
	 *
	 * @param message
	 * @param callbackContext
	 * @throws JSONException
	 */
	private void onSendTTS(final String message, final CallbackContext callbackContext) throws JSONException{
		// The flag check comes before any other check, so text sent before readyTTS finishes gets
		// this error, even when the text is empty.
		if( !isTTSonReady ) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "아직 준비되지 않음"));
            callbackContext.error("아직 준비되지 않음");
            return;
        }

		if (message != null && message.length() > 0) {
			// Text that arrives while speech is playing is not spoken, and the call gets an error.
			// Speech that is already playing is not cut off.
			if( isSpeaking() ) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Expected one non-empty string argument."));
				callbackContext.error("Expected one non-empty string argument.");
	    	}else{
				speakOut(message);
				System.out.println("TTS_SPEAK");
			}

			// The OK reply echoes the text from a pool thread. It does not wait for speech to
			// finish.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					System.out.println("onStartGps********run");

					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
					callbackContext.success(message);
				}
			});

		  } else {
			   callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Expected one non-empty string argument."));
		       callbackContext.error("Expected one non-empty string argument.");
		   }
	}

	/**
	 * 문자열 배열을 차례로 음성으로 출력하고 그대로 결과로 돌려준다.
	 *
	 * @param message
	 * @param callbackContext
	 * @throws JSONException
	 */
	private void onSendArrayTTS(final JSONArray message, final CallbackContext callbackContext) throws JSONException{
		if( !isTTSonReady ) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "아직 준비되지 않음"));
            callbackContext.error("아직 준비되지 않음");
            return;
        }

		if (message != null && message.length() > 0) {

			if( isSpeaking() ) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Expected one non-empty string argument."));
				callbackContext.error("Expected one non-empty string argument.");
	    	}else{				
				ArrayList<String> texts = new ArrayList<String>();
				// Each element is read as a string. For example, ["a","b"] becomes two utterances,
				// spoken a then b.
				for (int i = 0; i < message.length(); i++) texts.add(message.getString(i));
				speakOutArray(texts);
				System.out.println("TTS_SPEAK");
			}

			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					System.out.println("onStartGps********run");

					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
					callbackContext.success(message);
				}
			});

		  } else {
			   callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Expected one non-empty string argument."));
		       callbackContext.error("Expected one non-empty string argument.");
		   }
	}
	
	/**
	 * TTS 엔진을 초기화한다.
	 *
	 * @param message
	 * @param callbackContext
	 * @throws JSONException
	 */
	private void initTTS(String message, final CallbackContext callbackContext) throws JSONException{

		// The engine is created here, but it is usable only once onInit runs. The reply to
		// readyTTS is sent from that callback.
		textToSpeech = new TextToSpeech(cordova.getActivity(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if(status == android.speech.tts.TextToSpeech.SUCCESS) {
		               System.out.println("TextToSpeech.SUCCESS");
		               // Only the Korean result decides success. The English call's return value
		               // is ignored, and English remains the active language until a speak method
		               // switches back to Korean.
		               int result = textToSpeech.setLanguage(Locale.KOREAN);
		                textToSpeech.setLanguage(Locale.ENGLISH);

		                   if(result== android.speech.tts.TextToSpeech.LANG_MISSING_DATA||result== android.speech.tts.TextToSpeech.LANG_NOT_SUPPORTED){
		                       System.out.println("This Language is not supported");
			         			 callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "This Language is not supported"));
							     callbackContext.error("This Language is not supported");
			         		}else{
			         			//이니셜라이즈 완료
			         			 callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 999));
								 // Success is reported with the number 999. The ready flag is set
								 // only after that reply.
								 callbackContext.success(999);
								 isTTSonReady = true;
			         		}
		           }else{
		               System.out.println("Initilization Failed!");
		               callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Initilization Failed!"));
	         		   callbackContext.error("Initilization Failed!");
		           }
			}
		});
	}
	
	/**
	 * 한국어로 문장을 읽는다.
	 *
	 * @param message
	 */
	private void speakOut(String message){
		 System.out.println("TTS SPEAK : "+message);

		 // The language is set to Korean on every call. If Korean is missing or not supported, the
		 // text is dropped with only a console line.
		 int result = textToSpeech.setLanguage(Locale.KOREAN);
		 if(result== android.speech.tts.TextToSpeech.LANG_MISSING_DATA||result== android.speech.tts.TextToSpeech.LANG_NOT_SUPPORTED){
	          System.out.println("This Language is not supported");
		 
	      } else {
	    	  // QUEUE_FLUSH drops any pending utterances, including ones queued by sendArrayTTS.
	    	  textToSpeech.speak(message, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null);
	          
	      }		
	}
	
	/**
	 * 현재 음성 출력 중인지 여부
	 *
	 * @return 출력 중이면 true
	 */
	private boolean isSpeaking(){
		// With no engine, before readyTTS or after exitTTS, this reports not speaking.
		return (textToSpeech == null)? false: textToSpeech.isSpeaking(); 
	}
	
    
    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }
    
    @Override 
    public void onPause(boolean multitasking) {
    	if(textToSpeech !=null){
    		// Only stops playback. The engine and the ready flag are kept, so speech works again
    		// after resuming without another readyTTS.
    		textToSpeech.stop();
    	}
    	
    	super.onPause(multitasking); 
    }

    @Override     
    public void onDestroy() {    
    	System.out.println("TTS-onDestroy");
    	if(textToSpeech !=null){
    		textToSpeech.stop();
    		textToSpeech.shutdown();
			isTTSonReady = false;
    		// Clearing both the engine and the flag makes every later speak call fail until
    		// readyTTS builds a new engine.
    		textToSpeech = null;
    	}
    	
		super.onDestroy();     
	}

	private void speakOutArray(ArrayList<String> arrayText){
		// The result of this setLanguage call is not checked. QUEUE_ADD appends each text after
		// whatever is already queued.
		textToSpeech.setLanguage(Locale.KOREAN);
		for (String text : arrayText) {
			textToSpeech.speak(text, android.speech.tts.TextToSpeech.QUEUE_ADD, null);
		}
	}

}
