/*
 * Concrete application that adds push setup after the base startup and, as its subprocess hook,
 * schedules a login refresh for a logged-in user.
 */
package com.qq.reader;

import android.app.Activity;

import com.qq.reader.common.login.LoginAlarmScheduler;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.push.PushManager;

public class ReaderApplication extends AbsReaderApplication {

     /**
      * Casts the shared instance, which the constructor sets to this object.
      */
     public static synchronized ReaderApplication getInstance() {
         return (ReaderApplication) instance;
     }

     // Static app getters under the names callers use.
     public static ReaderApplication getApplicationImp() {
         return getInstance();
     }

     public static ReaderApplication getReaderApplication() {
         return getInstance();
     }

     public static ReaderApplication getAppContext() {
         return getInstance();
     }

     public ReaderApplication() {
         super();
         instance = this;
     }

     public void onCreate() {
         super.onCreate();
         // Push init runs after the whole base onCreate, including any startAppNetwork call made
         // there.
         PushManager.getInstance().init(this);
     }

     protected void initSubProcessBusiness() {

         // The login check runs on a background task, then the refresh is posted to mainHandler so
         // scheduling happens on the thread that built the application.
         TaskScheduler.getInstance().addTask(new ReaderShortTask() {
             public void run() {
                 super.run();
                 if (LoginManager.isLogin()) {
                     mainHandler.post(() -> {
                         LoginAlarmScheduler.scheduleRefresh(getApplicationContext(), LoginManager.getLoginUser()
                                 .getStoredLoginType(), true);
                     });
                 }
             }
         });
     }

     /**
      * The base call updates the activity count and background flag before this check runs.
      */
     @Override
     public void onActivityStarted(Activity activity) {
         super.onActivityStarted(activity);
         if (isRunningInBg && !ChannelHelper.ReaderSettings.isPrivacyCheckRequired(ReaderApplication.getInstance())) {
             isRunningInBg = false;
         }
     }
}
