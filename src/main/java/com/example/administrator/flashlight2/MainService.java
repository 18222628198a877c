/*
 * Runs the flashlight as a foreground service. Start intents, notification buttons, EventBus
 * messages and bound clients drive setMode, applyState, turnOn and turnOff. On Android N and later
 * the torch is switched through setTorchWithCallback, and its real state comes back through the
 * registered TorchCallback. Before N the flash mode of the static legacy camera is set directly.
 * Strobe and pulse modes run on a FlashBlinkRunnable thread that shares strobeActive, strobeDelay
 * and pulseMode with this service. Each change refreshes widgets, MainActivity and the
 * notification, and updateNotification also keeps the service in the foreground under id 22.
 */
package com.example.administrator.flashlight2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.device.DeviceUtils;
import app.flashlight.util.AppUtils;

import fenvaro.app.tools.light.flashlight.R;

import app.flashlight.ui.BooleanResultCallback;
import app.flashlight.ui.FlashBlinkRunnable;
import app.flashlight.ui.NoOpResultCallback;
import app.flashlight.ui.StringHolder;
import app.flashlight.ui.TorchOffResultCallback;
import app.flashlight.ui.TorchOnResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class MainService extends Service {
    /**
     * Legacy camera, used only before Android N. On N and later openCamera returns null, so this
     * field stays null there. It is static so the static isTorchOn and openCamera can reach it.
     */
    public static Camera camera;
    /**
     * True while a strobe or pulse should run. It also makes the torch callback skip UI updates on
     * off events, and makes applyState treat the light as on between flashes.
     */
    public boolean strobeActive = false;
    /**
     * Set back to 0 each time pulse mode, mode "10", starts.
     */
    public int strobeStep = 0;
    /** 当前是否为周期模式 */
    public boolean pulseMode = false;
    public NotifyReceiver receiver;
    public SharedPreferences prefs;
   
    /**
     * Id of the channel that updateNotification creates on Android O and later; channelName is the
     * name that channel shows.
     */
    public String channelId = "administrator.flashlight2_12";
    public String channelName = "notify_12";
    public final IBinder binder = new LocalBinder();
    /**
     * Last mode string given to setMode or applyState, with "0" meaning steady light. The toggle
     * paths replay it to turn the light back on in the same mode.
     */
    public String lastState = "0";
    /**
     * Cached torch state, read by isTorchOn on N and later. It is written by the torch callback
     * with the real state, by updateState right after each switch request, by "on"/"off" EventBus
     * messages, and on close or shutdown.
     */
    public static boolean flashlightOn = false;
    @SuppressWarnings("deprecation")
	public CameraManager.TorchCallback torchCallback; 
    @SuppressWarnings("deprecation")
	public CameraManager.TorchCallback savedTorchCallback;
    
  // electric torch onStartCommand() method
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent goes to handleIntent, which turns the torch off because there is no
		// "result" extra.
		if(null!=intent){
			AppWidgetManager manager=SmallWidgetProvider.appWidgetManager;
			if ("om.example.administrator.flashlight2.change".equals(intent.getAction())) { 
				// Debounce example: if the last toggle was at t=1000 ms, a repeat at t=1300 is
				// ignored (300 is not over 500), while one at t=1600 toggles. lastToggleTime
				// starts 1000 ms in the past, so the first toggle always passes.
				if(System.currentTimeMillis()-lastToggleTime>500) {//如果距离上一次操作已经超过500毫秒，则执行改变通知和状态
					lastToggleTime=System.currentTimeMillis();
					// applyState flips the light: off if it is lit or strobing, otherwise back on
					// in lastState.
					applyState(lastState);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) { 
						updateNotification();
					} else {
						updateNotification();
					}
				}
			}else {
				handleIntent(intent);
			}
		}else {
			handleIntent(intent);
		}
		 return super.onStartCommand(intent, flags, startId);
	}
 
    public static boolean isTorchOn() {
		// On N and later this only reads the cached flag and does not query the system. It is as
		// current as the last torch callback or updateState call.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			return flashlightOn;
		}else {
			  // Before N, just asking for the state can open the camera as a side effect.
			  if (camera == null) {
				  camera = openCamera();
			  }
			  if (camera == null) {
			      return false;
			  } 

			  // Any failure, such as getFlashMode returning null on a camera without flash modes,
			  // is logged and reported as off.
			  try {
			      Camera.Parameters parameters = camera.getParameters();
			      return parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH);
			  } catch (Exception e) {
			      e.printStackTrace();
			  }
			  return false;
		}
	}
    @Override
    public IBinder onBind(Intent intent) {
        // Binding does the same handling as a start without the change action: a "result" extra
        // picks a mode, otherwise the torch is turned off.
        handleIntent(intent);
        return binder;
    }
    
    
    
    @Override
    public void onCreate() {
    	super.onCreate();
		// Registration lets onEventMainThread receive StringHolder events; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Marks the service as running in default shared preferences. cancel, onDestroy and a
		// failed camera open in handleIntent write false.
		prefs.edit().putBoolean("flashlight2_is_service_running", true).apply();
		// The receiver handles the two broadcast actions fired by the notification buttons built
		// in updateNotification.
		if (receiver == null) {
			receiver = new NotifyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("close_notify_flashlight2");
			filter.addAction("change_notify_flashlight2");
			registerReceiver(receiver, filter);
        }
       
        		   // The TorchCallback is registered only on N and later, and only once per
        		   // service instance. It delivers torch changes on the main looper.
        		   if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && torchCallback == null) {  
	                CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);  
			        torchCallback = new CameraManager.TorchCallback() {  
			            @Override  
			            public void onTorchModeChanged(String cameraId, boolean enabled) {  
			                super.onTorchModeChanged(cameraId, enabled);  
			                // After the close action sets torchCallback to null, this callback
			                // stays registered but ignores every event. The torch-off that close
			                // triggers therefore does not refresh widgets or re-post the
			                // notification that was just cancelled.
			                if (torchCallback == null) {
			                    return;
			                }
			                flashlightOn = enabled;
			                boolean strobing = strobeActive;
			                // 闪烁模式下熄灭时不刷新小部件和通知
			                if (enabled) {
			                    // On events always refresh the widgets, notification and activity,
			                    // even during a strobe. Only off events are suppressed while
			                    // strobing, so the UI keeps showing on through a strobe.
			                    SmallWidgetProvider.getInstance().updateAllWidgets(MainService.this, enabled);
			                    updateNotification();
			                    if (MainActivity.instance != null) MainActivity.instance.showOnState();
			                } else {
			                    if (!strobing) {
			                        SmallWidgetProvider.getInstance().updateAllWidgets(MainService.this, enabled);
			                        updateNotification();
			                        if (MainActivity.instance != null) MainActivity.instance.showOffState();
			                    }
			                }
			            }
			            @Override  
			            public void onTorchModeUnavailable(String cameraId) {  
			                super.onTorchModeUnavailable(cameraId);  
			            }  
			        };  
				   manager.registerTorchCallback(torchCallback, new Handler(getMainLooper()));
		            
        }
	}

    
    /** 响应多重点击时防抖 */
    public long lastToggleTime = System.currentTimeMillis() - 1000;

    /** 连续切换手电筒的次数 */
    public int blinkCount = 0;
    /** 每250毫秒切换一次手电筒，共切换4次 */
    public Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run posts one toggle to blinkHandler and reschedules itself until blinkCount
            // reaches 3. Trace from 0: runs at 0, 250, 500 and 750 ms toggle four times while the
            // counter goes 1, 2, 3. The fourth run resets it to 0 and schedules nothing more.
            Message message = blinkHandler.obtainMessage();
            message.what = 0;
            blinkHandler.sendMessage(message);
            int count = blinkCount;
            if (count == 3) {
                blinkCount = 0;
            } else {
                count++;
                blinkCount = count;
                blinkHandler.postDelayed(blinkRunnable, 250L);
            }
        }
    };
    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * service. The toggles run on that thread, not inside blinkRunnable.
     */
    public Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // Toggles quietly so the widgets and activity are not redrawn on every flash.
                    if (isTorchOn()) {
                        turnOff(true);
                    } else {
                        turnOn(true);
                    }
                } else {
                    try {
                        if (camera != null) {
                            // Before N the flash mode is read directly, and any mode other than
                            // "off" counts as lit. A null camera skips the toggle, and an
                            // exception reopens the camera.
                            if (camera.getParameters().getFlashMode().equals("off")) {
                                turnOn(true);
                            } else {
                                turnOff(true);
                            }
                        }
                    } catch (Exception e) {
                        camera = openCamera();
                    }
                }
            }
        }
    };
    
    
    // 通知栏按钮的点击
    public class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if ("change_notify_flashlight2".equals(action)) {
            	// strobeActive is read before applyState, which clears it when turning off. The
            	// notification is refreshed here only if a strobe was running. Otherwise the torch
            	// callback (N and later) or updateState (before N) refreshes it.
            	boolean isOpen = strobeActive;
                applyState(lastState);
                if (isOpen) updateNotification();
            } else if ("close_notify_flashlight2".equals(action)) {
            	// Close turns the torch off, removes the notification, posts "close" on EventBus
            	// and stops the service. The receiver and torch callback are released later, in
            	// onDestroy.
            	SmallWidgetProvider.getInstance().updateAllWidgets(MainService.this, false);
            	// 先保存回调引用，停止回调处理（关键：先清除 torchCallback）
            	savedTorchCallback = torchCallback;
            	torchCallback = null;
                flashlightOn = false;
                // Quiet, because the widgets were already set to off above.
                turnOff(true);
                cancelNotification();
                EventBus.getDefault().post(new StringHolder("close"));
                stopSelf();
            }
        }
    }
    
  
    
    @SuppressWarnings("deprecation")
	public static Camera openCamera() {
    	// On N and later the legacy camera is never opened, and the torch goes through
    	// setTorchWithCallback instead.
    	if(Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.N)
		return null;
		try {
			// Callers store the result in MainService.camera, so a camera still held there is freed first.
			if (null != MainService.camera) MainService.camera.release();
			// Camera.open() opens the first back-facing camera. A failure to open, or a null
			// result that breaks getParameters, makes this method return null.
			Camera camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			camera.setParameters(parameters);
			// The preview keeps running while this camera is held; cancel and onDestroy stop it
			// before release.
			camera.startPreview();
			camera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {
				}
			});
			return camera;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
    
    
    // 关闭手电筒并停止服务
    @SuppressWarnings("deprecation")
	public void cancel() {
    	// Shutdown order: the strobe flag is cleared first so later torch-off events are not
    	// treated as strobe flashes. Then widgets and state go to off and the torch is switched
    	// off. Then the camera is released, or on N and later the torch is switched off again.
    	// Finally the service is stopped, the notification removed, the receiver unregistered and
    	// the running flag cleared.
    	strobeActive = false;
    	SmallWidgetProvider.getInstance().updateAllWidgets(this, false);
    	flashlightOn = false;
    	turnOff(false);
    	if (null != camera) {
    		camera.stopPreview();
    		camera.release();
    		camera = null;
    	} else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
    		setTorchWithCallback(false, null);
    	}
    	flashlightOn = false;
    	stopSelf();
    	cancelNotification();
    	unregisterReceiver(receiver);
    	// Setting the field to null makes onDestroy skip a second unregisterReceiver, which would
    	// throw IllegalArgumentException.
    	receiver = null;
    	PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("flashlight2_is_service_running", false).apply();
    }

   
    
    
   
    public final void cancelNotification() {
        // Id 22 matches the one passed to notify and startForeground in updateNotification.
        NotificationManager ns = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // 清除自身通知栏通知
        if (ns != null) ns.cancel(22);
        
    }
    
    public final void handleIntent(Intent intent) {
        // On N and later openCamera returns null, so this only has an effect before N.
        if (camera == null) {
        	camera = openCamera();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The "result" extra is a mode string for setMode. With no intent or no extra, the
            // torch is switched off.
            if (intent != null && null != intent.getStringExtra("result")) {
                setMode(intent.getStringExtra("result"));
            } else {
                turnOff(false);
            }
        	PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("flashlight2_is_service_running", true).apply();
        	 // updateNotification also calls startForeground, so every handled intent leaves the
        	 // service in the foreground.
        	 updateNotification();
		}
		 else {
			 // Before N, a camera that could not be opened is reported by a toast and to
			 // MainActivity, and the running flag is set false. The notification is still posted
			 // below.
			 if(camera==null) {
				   Toast.makeText(AbstractApplication.getApplication(),getString(R.string.camera_open_error_tip), Toast.LENGTH_SHORT).show();
				   try {
					if(null!=MainActivity.instance) {
						MainActivity.instance.onCameraOpenError();
			        }
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("flashlight2_is_service_running", false).apply();
			 }else {
				 if (intent != null && null != intent.getStringExtra("result")) {
		                setMode(intent.getStringExtra("result"));
		            } else {
		                turnOff(false);
		            }
				 PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("flashlight2_is_service_running", true).apply();
			 }
			   updateNotification();	 		 
		}
    } 
   
    public void setMode( String mode) {
    	// A null mode is treated as "0", steady light, and stored in lastState before dispatch. A
    	// string that matches no branch is stored but changes nothing.
    	if(mode==null)mode="0";
    	this.lastState=mode;
        // Steady light: both strobe flags are cleared, then the torch is turned on non-quietly so
        // the widgets and activity show on.
        if (mode.equals("0")) {
        	strobeActive = false;
        	pulseMode = false;
        	turnOn(false);
        } else if (mode.equals("9")) {
        	startStrobe(250);
        } else if (mode.equals("8")) {
        	startStrobe(500);
        } else if (mode.equals("7")) {
        	startStrobe(750);
        } else if (mode.equals("6")) {
        	startStrobe(1000);
        } else if (mode.equals("5")) {
        	startStrobe(1250);
        } else if (mode.equals("4")) {
        	startStrobe(1500);
        } else if (mode.equals("3")) {
        	startStrobe(1750);
        } else if (mode.equals("2")) {
        	startStrobe(2000);
        } else if (mode.equals("1")) {
        	startStrobe(2250);
        } else if (mode.equals("10")) {
        	// 周期模式
        	strobeDelay = 500;
        	strobeStep = 0;
        	// 若已有闪烁线程在跑，直接复用
        	if (thread == null || !strobeActive) {
        		// Any earlier thread is stopped and joined before the new one is created.
        		endBlinkThread();
        		strobeActive = true;
        		thread = new Thread(new FlashBlinkRunnable(this));
        		thread.start();
        	}
        	// The flags are set again after the branch so they hold for a reused running thread as
        	// well as a new one.
        	strobeActive = true;
        	pulseMode = true;
        	notifyWidget("on");
        	if (MainActivity.instance != null) {
        		MainActivity.instance.showOnState();
        	}
        }
        
    }
    
    /**
     * Starts a strobe with the given delay, or retunes one already running. When a blink thread is
     * active, only strobeDelay and pulseMode change and the thread keeps running. Widgets and the
     * activity are then shown as on.
     */
    public final void startStrobe(int delayMs) {
    	pulseMode = false;
    	strobeDelay = delayMs;
    	// A thread is replaced only when none exists or strobing was stopped. For example,
    	// switching from mode "9" to "5" during a strobe just changes strobeDelay from 250 to
    	// 1250.
    	if (thread == null || !strobeActive) {
    		endBlinkThread();
    		// A new thread reads the flag and the delay at once, so both are set before it starts.
    		strobeActive = true;
    		thread = new Thread(new FlashBlinkRunnable(this));
    		thread.start();
    	}
    	strobeActive = true;
    	notifyWidget("on");
    	if (MainActivity.instance != null) {
    		MainActivity.instance.showOnState();
    	}
    }

    /**
     * A blink thread told to stop may still be asleep: it is woken, and ends on seeing strobeActive
     * false, before another starts, so only one blink thread runs.
     */
    private void endBlinkThread() {
    	// join blocks the calling thread until the old blink thread returns. If that wait is
    	// interrupted, the caller's interrupt flag is set again.
    	if (thread != null) {
    		thread.interrupt();
    		try {
    			thread.join();
    		} catch (InterruptedException e) {
    			Thread.currentThread().interrupt();
    		}
    	}
    }

    /**
     * The last blink thread started. It stays set after the thread ends, so strobeActive decides
     * whether a new one is needed.
     */
    public Thread thread;
    /**
     * Delay in milliseconds for the blink thread: 250 to 2250 for modes "9" down to "1", or 500 in
     * pulse mode.
     */
    public int strobeDelay;
    
    /**
     * This is a toggle. If the torch is lit or strobing, every mode stops and it turns off;
     * otherwise it turns on again in the last mode. Nothing happens when
     * DeviceUtils.isCameraAvailable is false.
     */
    public void applyState(String state) {
    	
    		 this.lastState=state;
    		 // null becomes "0", so a later setMode turns on steady light.
    		 this.lastState=this.lastState==null?"0":this.lastState;
    		 try {
				if(DeviceUtils.isCameraAvailable(MainService.this)) {
					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
							/* 如果当前处于闪光或频闪状态，就关闭 */
							if(isTorchOn()||(strobeActive) ) {
								// The flag is cleared before turnOff so the resulting torch-off
								// callback is not taken for a strobe flash and still refreshes the
								// UI. When a strobe was stopped, the notification is also
								// refreshed here.
								boolean tempStrobeActive=strobeActive;
								strobeActive = false;
					        	pulseMode = false;
					        	turnOff(false);
					        	  if (tempStrobeActive) {updateNotification();}
							}else {
								// Otherwise the light comes back in the stored mode: "0" steady,
								// "1" to "10" strobe or pulse.
								if (MainActivity.instance != null)   MainActivity.instance.showOnState();
								setMode(this.lastState);
							}
					} else {
						  if (camera == null) {
							  camera = openCamera();
						  }
						  if(camera!=null) {
							  // Before N the light counts as off only when the flash mode is "off"
							  // and no strobe is running. Every other case, including a strobe
							  // between flashes, turns everything off.
							  if (camera.getParameters().getFlashMode().equals("off")&&! strobeActive) {
									if (MainActivity.instance != null)   MainActivity.instance.showOnState();
									setMode(this.lastState);
								}else {
						        	strobeActive = false;
						        	pulseMode = false;
						        	turnOff(false);
						        }
						  }
						}
				}
			} catch (Exception e) {
				// Any exception, such as a failed getParameters, reopens the camera; on N and
				// later this stores null.
				camera = openCamera();
			}
    
}

    
    public final void setTorchWithCallback(boolean on, BooleanResultCallback callback) {
        Context appContext = getApplicationContext();
        
        // callback为null时使用空实现
        BooleanResultCallback finalCallback;  
        if (callback == null) {  
            // A null callback is replaced by the shared no-op instance, so AppUtils.setTorchMode
            // always receives a callback.
            finalCallback = NoOpResultCallback.INSTANCE;
        } else {  
            finalCallback = callback;  
        }
        
        // 切换手电筒
        AppUtils.setTorchMode(appContext, on, finalCallback);
    }
    
    public void turnOff(boolean quiet) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // 使用新的 Callback 处理
            setTorchWithCallback(false, new TorchOffResultCallback(this, quiet));  
              // flashlightOn is set at once, without waiting for the system, and the torch
              // callback later overwrites it with the real state. On N and later updateState
              // leaves the notification to that callback.
              updateState(false);
        } else {
            try {
                if (null != camera) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    // quiet=true comes from the blink toggles and the close action. It skips the
                    // widget and activity update so they are not redrawn on every flash.
                    if (!quiet) {
                        notifyWidget("off");
                        if (MainActivity.instance != null) MainActivity.instance.showOffState();
                    }
                }
            } catch (Exception e) {
                // 出错时重新打开相机
                camera = openCamera();
            }
              // Runs whatever happened above, even with no camera, so flashlightOn and the
              // notification read off.
              updateState(false);
        }
    }
     
    
    public void turnOn(boolean quiet) { 
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // 使用新的 Callback 处理  
            setTorchWithCallback(true, new TorchOnResultCallback(quiet));
              updateState(true);
        } else {
            try {
                if (null != camera) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    if (!quiet) {
                        notifyWidget("on");
                        if (MainActivity.instance != null) MainActivity.instance.showOnState();
                    }
                }
            } catch (Exception e) {
                // 出错时重新打开相机
                camera = openCamera();
            }
              // Recorded whatever happened above; before N this also rebuilds the notification.
              updateState(true);
        }
    }
    
   
        

    /**
     * Only the exact string "on" shows the widgets as on. Any other value, including null, shows
     * off.
     */
    public final void notifyWidget(String state) {
        // 统一用 on/off 通知小部件
        SmallWidgetProvider.getInstance().updateAllWidgets(this, "on".equals(state));
    }
    
    public final void updateState(boolean on) {
        // Before N nothing else reports torch changes, so the notification is rebuilt here; on N
        // and later the torch callback does it.
        flashlightOn = on;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) updateNotification();
    }

    public class LocalBinder extends Binder {
        /**
         * Lets a client in the same process that binds to the service reach this instance
         * directly.
         */
        public final MainService service = MainService.this;
    }
      public final void updateNotification() {
        // The result is discarded; before N the call may open the camera as a side effect.
        isTorchOn();
      
        // actionList, wearList and people are never filled. The action, person and wearable loops
        // below add nothing, and extras ends up null.
        ArrayList<NotificationCompat.Action> actionList = new ArrayList<>();
        ArrayList<NotificationCompat.Action> wearList = new ArrayList<>();
        Notification.Builder b;
        // A blank Notification used only as a source of default field values for the builder. Only
        // when, audioStreamType, icon and contentView are set on it.
        Notification mNotification = new Notification();
        
        mNotification.when = System.currentTimeMillis();
        mNotification.audioStreamType = -1;
        ArrayList<String> people = new ArrayList<>();
		 RemoteViews views=new RemoteViews(this.getPackageName(),R.layout.layout_notification);
            NotificationManager nm=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotification.icon = R.drawable.icon_logo_;
            mNotification.contentView = views;
            // The icon and text follow isTorchOn, which on N and later is the cached flashlightOn.
            views.setImageViewResource(R.id.iv_notify_state,isTorchOn()? R.drawable.btn_01_flash_notification_on: R.drawable.btn_01_flash_notification_off );
            views.setTextViewText(R.id.txt_state_fl, getString(isTorchOn()? R.string.flashlight_open:R.string.flashlight_close));
            // 改变
            Intent changeNotify=new Intent();
            changeNotify.setAction("change_notify_flashlight2");
            // The three click targets use request codes 15, 16 and 17. The two broadcasts carry
            // only an action and reach the NotifyReceiver registered in onCreate.
            PendingIntent changePendingIntent=PendingIntent.getBroadcast(this, 15, changeNotify, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.iv_notify_state, changePendingIntent);
            // 打开主界面
            Intent openMain=new Intent(this,MainActivity.class);
            openMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent mainPendingIntent=PendingIntent.getActivity(this, 17, openMain, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.ll_main_notify, mainPendingIntent);
            // 关闭
            Intent closeNotify=new Intent();
            closeNotify.setAction("close_notify_flashlight2");
            PendingIntent closePendingIntent=PendingIntent.getBroadcast(this, 16, closeNotify, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.iv_notify_close, closePendingIntent);
            // This local channelId hides the field. It is null before Android O and the field's
            // value from O on, where a notification needs a channel to be shown.
            String channelId=null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel;
                // Created on every rebuild. For an id that already exists, the system keeps the
                // channel's settings, so the sound stays off as first set.
                channel = new NotificationChannel(this.channelId,
                        this.channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                channelId = this.channelId;
                if (nm != null) nm.createNotificationChannel(channel);
            }
            ArrayList<Bundle> mActionExtrasList = new ArrayList<Bundle>();
            Bundle publicExtras =  new Bundle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b = new Notification.Builder(this ,channelId);
            } else {
                b = new Notification.Builder(this);
            }
            b.setWhen(mNotification.when)
                    .setSmallIcon(mNotification.icon,mNotification.iconLevel)
                    .setContent(mNotification.contentView)
                    .setTicker(mNotification.tickerText, null)
                    .setVibrate(mNotification.vibrate)
                    .setLights(mNotification.ledARGB, mNotification.ledOnMS, mNotification.ledOffMS);
            // mNotification.flags is 0, so ongoing, alert-once and auto-cancel are all false here.
            // Ongoing is set on the built notification at the end instead.
            b.setOngoing((mNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((mNotification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((mNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(mNotification.defaults)
                    .setContentTitle(null)
                    .setContentText(null)
                    .setContentInfo(null)
                    .setContentIntent(null)
                    .setDeleteIntent(mNotification.deleteIntent)
                    .setFullScreenIntent(null,
                            (mNotification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon((Bitmap) null)
                    .setNumber(0 /* number */)
                    .setProgress(0, 0, false);
            // Before Lollipop the sound uses the stream type set above; from Lollipop on it is set
            // with audio attributes further down.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                b.setSound(mNotification.sound, mNotification.audioStreamType);
            }
            b.setSubText(null)
                    .setUsesChronometer(false)
                    .setPriority(0);
            for (NotificationCompat.Action action : actionList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    Notification.Action.Builder actionBuilder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        actionBuilder = new Notification.Action.Builder(
                                null,
                                null,
                                null /* intent */);
                    } else {
                        actionBuilder = new Notification.Action.Builder(
                                0 /* no icon */,
                                null,
                                null);
                    }
                    Bundle actionExtras = new Bundle();
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        actionBuilder.setAllowGeneratedReplies(false);
                    }
                    actionExtras.putInt("android.support.action.semanticAction", 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        actionBuilder.setSemanticAction(0);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        actionBuilder.setContextual(false);
                    }
                    actionExtras.putBoolean("android.support.action.showsUserInterface", false);
                    actionBuilder.addExtras(actionExtras);
                    Notification.Action action1 = actionBuilder.build();
                    b.addAction(action1);
                } else {
                    b.addAction(0, null, null);
                    Bundle actionExtras = new Bundle((Bundle) null);
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                    mActionExtrasList.add(actionExtras);
                }
            }
            // setShowWhen shows the timestamp taken from mNotification.when.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                b.setShowWhen(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                        !people.isEmpty()) {
                    publicExtras.putStringArray("android.people",
                            people.toArray(new String[people.size()]));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                b.setLocalOnly(false)
                        .setGroup(null)
                        .setGroupSummary(false)
                        .setSortKey(null);
            }
            Bundle extras;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                b.setCategory(null)
                        .setColor(0)
                        .setVisibility( Notification.VISIBILITY_PRIVATE )
                        .setPublicVersion(null)
                        .setSound(mNotification.sound, mNotification.audioAttributes);
                for (String person : people) {
                    b.addPerson(person);
                }

                // For each wearable action, a Bundle keyed by its index goes under
                // invisible_actions inside the car extensions, in both extras and publicExtras.
                if (wearList.size() > 0) {
                    extras = new Bundle();
                    Bundle carExtensions = extras.getBundle("android.car.EXTENSIONS");
                    if (carExtensions == null) {
                        carExtensions = new Bundle();
                    }
                    Bundle invisibleActions = new Bundle();
                    for (int i = 0; i < wearList.size(); i++) {
                        String key = Integer.toString(i);
                        NotificationCompat.Action wearableAction = wearList.get(i);
                        Bundle action =  new Bundle();
                        action.putInt("icon",0);
                        action.putCharSequence("title",null);
                        action.putParcelable("actionIntent",null);
                        final Bundle actionExtras = new Bundle();
                        actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                        action.putBundle("extras", actionExtras);
                        action.putParcelableArray("remoteInputs", null);
                        action.putBoolean("showsUserInterface",false);
                        action.putInt("semanticAction", 0);
                        invisibleActions.putBundle(key, action);
                    }
                    carExtensions.putBundle("invisible_actions", invisibleActions);

                    extras.putBundle("android.car.EXTENSIONS", carExtensions);
                    publicExtras.putBundle("android.car.EXTENSIONS", carExtensions);
                } else {
                    extras = null;
                }

            } else {
                extras = null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                b.setExtras(extras)
                        .setRemoteInputHistory((CharSequence[]) null);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b.setBadgeIconType(0)
                        .setShortcutId(null)
                        .setTimeoutAfter(0)
                        .setGroupAlertBehavior(0);
                // With a channel set, per-notification sound, defaults, lights and vibration are
                // cleared, since from O on the channel controls them.
                if (!TextUtils.isEmpty(channelId)) {
                    b.setSound(null)
                            .setDefaults( 0 )
                            .setLights(0, 0, 0)
                            .setVibrate(null);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                b.setAllowSystemGeneratedContextualActions(true);
                b.setBubbleMetadata(null);
            }
            Notification notification;
            // From N on, extras were set earlier. Lollipop to M and KitKat Watch attach
            // publicExtras, and KitKat also adds the action-extras map. Older versions merge
            // publicExtras into the built notification's extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = b.build();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notification = b.build();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                b.setExtras(publicExtras);
                notification = b.build();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                b.setExtras(publicExtras);
                notification = b.build();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SparseArray<Bundle> actionExtrasMap = buildActionExtrasMap(mActionExtrasList);
                if (actionExtrasMap != null) {
                    publicExtras.putSparseParcelableArray(
                            "android.support.actionExtras", actionExtrasMap);
                }
                b.setExtras(publicExtras);
                notification = b.build();

            } else {
                notification = b.build();
                Bundle notificationExtras = NotificationCompat.getExtras(notification);
                // Keys already in the built notification win. For example, if both bundles hold
                // key k, k is removed from allExtras and the built value is kept.
                Bundle allExtras = new Bundle(publicExtras);
                for (String key : publicExtras.keySet()) {
                    if (notificationExtras.containsKey(key)) {
                        allExtras.remove(key);
                    }
                }
                notificationExtras.putAll(allExtras);

                final SparseArray<Bundle> actionExtrasMap = buildActionExtrasMap(mActionExtrasList);
                if (actionExtrasMap != null) {
                    NotificationCompat.getExtras(notification).putSparseParcelableArray(
                            "android.support.actionExtras", actionExtrasMap);
                }
            }
            // While lit, the notification cannot be swiped away; when off, it is posted without
            // these flags.
            if (isTorchOn()) {
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            nm.notify(22, notification);
            // Uses the same id as notify, so startForeground reuses this notification and the
            // service stays in the foreground after every rebuild.
            this.startForeground(22,notification);
    }

    /**
     * Maps each action's position to its extras, skipping null ones; null when there are none.
     */
    private static SparseArray<Bundle> buildActionExtrasMap(ArrayList<Bundle> actionExtrasList) {
        SparseArray<Bundle> map = null;
        for (int i = 0; i < actionExtrasList.size(); i++) {
            // Example: [a, null, c] gives {0: a, 2: c}. An empty or all-null list gives null, and
            // callers then skip storing it.
            if (actionExtrasList.get(i) != null) {
                if (map == null) map = new SparseArray<>();
                map.put(i, actionExtrasList.get(i));
            }
        }
        return map;
    }

    
    
    @SuppressWarnings("deprecation")  
    @Override  
    public void onDestroy() {  
        // 1. 首先停止所有业务逻辑  
        strobeActive = false;  
        flashlightOn = false;  
        
        // 2. 解除所有回调注册（防止内存泄漏）
        CameraManager.TorchCallback callback = torchCallback != null ? torchCallback : savedTorchCallback;  
        // torchCallback is null after the close action, so the saved copy is used. In either case,
        // the callback registered in onCreate is the one removed.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && callback != null) {  
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);  
                cameraManager.unregisterTorchCallback(callback);  
                torchCallback = null;  
                savedTorchCallback = null;  
        }  
        
        // 3. 更新UI状态  
        SmallWidgetProvider.getInstance().updateAllWidgets(this, false);  
        
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);  
        
        // 4. 清理通知  
        cancelNotification();  
        
        // 5. 关闭相机（向后兼容）  
        if (null != camera) {  
            // Before N the held camera's preview is stopped and the device released; on N and
            // later camera is null.
            camera.stopPreview();  
            camera.release();  
            camera = null;  
        }  
        
        // 6. 注销BroadcastReceiver  
        if (receiver != null) {  
            // receiver is already null if cancel ran, so this guard avoids a second unregister.
            unregisterReceiver(receiver);  
        }  
        receiver = null;  
        
        // 7. 最后更新偏好设置  
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("flashlight2_is_service_running", false).apply();  
        super.onDestroy();  
    }
    
	
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StringHolder event) {
        // "closeNotify" rebuilds and re-posts the notification.
        if (TextUtils.equals("closeNotify", event.value)) {
            updateNotification();
        } else if (TextUtils.equals("getState", event.value)) {
        	// The reply is itself a StringHolder, so this subscriber also receives it and takes
        	// the "on"/"off" branch. That branch writes the same value back to flashlightOn and
        	// rebuilds the notification.
        	EventBus.getDefault().post(isTorchOn()?new StringHolder("on"):new StringHolder("off"));
        	
        }else if (TextUtils.equals("on", event.value)||TextUtils.equals("off", event.value)) {
        	// Lets another component report the torch state; the cached flag is overwritten
        	// without checking the device.
        	flashlightOn=TextUtils.equals("on", event.value);
        	updateNotification();
        }
        else if (TextUtils.equals("W", event.value)) {
	            // "W" toggles the same way as the notification button. Other values, such as the
	            // "close" this service posts, match no branch and are ignored.
	            applyState(lastState);
		}
    }
    
}
