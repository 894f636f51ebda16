package com.qq.reader;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.qq.reader.testing.TestServer;

import java.util.HashSet;
import java.util.Set;

/**
 * The real ReaderApplication, with ARouter's route cache seeded before onCreate as an install
 * would: on a JVM ARouter cannot scan dex files for its generated route classes. The app's hosts
 * point at the stand-in server, started before any app code reads them.
 */
public class SeededReaderApplication extends ReaderApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            TestServer.baseUrl();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Set<String> routes = new HashSet<>();
        for (String module : new String[] {"app", "PushModule", "AdvModule", "LoginModule", "arouterapi"}) {
            for (String kind : new String[] {"Root", "Providers", "Interceptors"}) {
                String name = "com.alibaba.android.arouter.routes.ARouter$$" + kind + "$$" + module;
                try {
                    Class.forName(name);
                    routes.add(name);
                } catch (ClassNotFoundException notBuilt) {
                    // that table is not in the build
                }
            }
        }
        try {
            PackageInfo info = base.getPackageManager().getPackageInfo(base.getPackageName(), 0);
            base.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", routes)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
