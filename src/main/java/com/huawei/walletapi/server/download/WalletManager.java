/*
 * Decides how to open the wallet app for a given intent action. startWallet runs three checks in
 * order: whether the wallet package is installed, whether its version code meets a fixed minimum,
 * and whether the digest of its first signing certificate matches a fixed string. If either of the
 * first two fails, it opens DownloadActivity. If the signature check fails, it logs the failure
 * and shows a toast through the shared activity field when one is set. If all three pass, it
 * starts the wallet with the given action. The single instance comes from getInstance, and callers
 * set activity beforehand if they want the toast to appear.
 */
package com.huawei.walletapi.server.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.huawei.walletapi.server.WalletUtils;

/**
 * 用于管理钱包的下载相关功能
 */
@SuppressLint("InflateParams")
public final class WalletManager {
    /** 记录单例对象 */
    private static volatile WalletManager instance;

    /**
     * 启动钱包Activity所用的Action
     * 
     * Action：Action为一种标识，定义了启动Activity的类型，当 <intent-filter>元素包含<action>的内容时，可以准确标识启动过程的类型。
     * 产品APP 定义了balanceAction常量，Activity的action属性为 com.huawei.pay.intent.action.BALANCE ，
     * 产品APP 定义了hcoinAction常量，Activity的action属性为 com.huawei.pay.intent.action.HCOIN ，
     * 钱包应用接收到准确的action后启动对应的Activity。
     */
    public String balanceAction = "com.huawei.pay.intent.action.BALANCE";

    /**
     * Action string for the coin page. Like balanceAction, it only picks a log message here,
     * because startWallet passes the caller's action on unchanged.
     */
    public String hcoinAction = "com.huawei.pay.intent.action.HCOIN";

    /**
     * Used only as the context for the invalid-signature toast; when it is null, that failure is
     * only logged.
     */
    public Activity activity;

    /** 初始化标志位 */
    private boolean isInited = false;

    /**
     * 钱包管理器单例类
     */
    private WalletManager() {

    }

    /**
     * 提供获取单例的方法
     * 
     * @return WalletManager 对应的单例对象
     */
    public static WalletManager getInstance() {
        // The instance is created lazily on the first call and reused by every later one.
        if (instance == null) {
            instance = new WalletManager();
        }
        return instance;
    }

    /**
     * 检测钱包是否已安装
     * 
     * @param context 上下文
     * @return 钱包包名对应的应用不存在返回false，反之返回true
     */
    private static boolean isWalletInstalled(Context context) {
        boolean launchable = false;
        try {
            // A missing package throws NameNotFoundException, which leaves launchable false, so an
            // absent wallet reads as not installed.
            launchable = context.getPackageManager().getApplicationInfo("com.huawei.wallet",
                PackageManager.GET_UNINSTALLED_PACKAGES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("WalletManager", "wallet is not install, need to download.");
        }

        return launchable;
    }

    /**
     * 检测钱包版本号是否满足条件
     * 
     * @param context 上下文
     * @return 版本号符合条件，返回true；versioncode不符合条件，返回false
     */
    private static boolean isWalletVersionValid(Context context) {
        boolean isValidVersion = false;
        PackageInfo packageInfo = null;
        try {
            // Flags 0 request only basic package info; a failed lookup leaves packageInfo null,
            // which the check below treats as an invalid version.
            packageInfo = context.getPackageManager().getPackageInfo("com.huawei.wallet", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("WalletManager", "name not found exception");
        }
        // Any version code below the fixed minimum, even by one, counts as invalid and sends
        // startWallet to the download page.
        if (packageInfo != null && packageInfo.versionCode >= 1020205) {
            isValidVersion = true;
        }

        return isValidVersion;
    }

    /**
     * 启动钱包
     * 
     * @param context 上下文
     * @param action Activity的action信息
     *        产品APP定义了balanceAction常量，Activity的action属性为com.huawei.pay.intent.action.BALANCE，
     *        产品APP定义了hcoinAction常量，Activity的action属性为com.huawei.pay.intent.action.HCOIN，
     *        钱包应用接收到准确的action后启动对应的Activity
     */
    public void startWallet(Context context, String action) {
        // 如果钱包已下载安装，检查钱包versioncode是否符合标准
        if (isWalletInstalled(context)) {
            // An installed but too old wallet is handled like a missing one: after logging, the
            // user is sent to the download page to update.
            if (!isWalletVersionValid(context)) {
                // The action only chooses the log text; any action other than balanceAction is
                // logged as the coin page.
                if (balanceAction.equals(action)) {
                    Log.i("WalletManager", "start balance activity, but wallet version code is not standard.");
                } else {
                    Log.i("WalletManager", "start hcoin activity, but wallet version code is not standard.");
                }

                // 如果钱包versioncode不符合标准，打开下载页面让用户更新
                context.startActivity(new Intent(context, DownloadActivity.class));
            } else {
                final Intent intent = new Intent();
                // Limiting the intent to the wallet package means only that package can resolve
                // the action set later.
                intent.setPackage("com.huawei.wallet");

                // 获取钱包签名文件，校验是否是华为钱包的签名
                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(
                        "com.huawei.wallet", PackageManager.GET_SIGNATURES);
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
                boolean isWalletSignCheckPass = false;
                // Only the first signature is examined; a null or empty signature array leaves the
                // check failed.
                if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                    String sign = packageInfo.signatures[0].toCharsString();
                    // The certificate's character form is hashed by WalletUtils.getDigest, and the
                    // result must equal this fixed string exactly.
                    if (sign != null && "bbaac0aa51ee634b3a9115fc6eb0182d76bc06501eb112c136f4555d7aac384a"
                        .equals(WalletUtils.getDigest(sign))) {
                        isWalletSignCheckPass = true;
                    }
                }

                // 如果签名校验不合法，弹出Toast提示用户签名不合法
                if (!isWalletSignCheckPass) {
                    Log.e("WalletManager", "wallet signature is illegal.");
                    if (activity != null) {
                        Toast.makeText(activity,
                            activity.getString(WalletUtils.getStringId(activity,
                                "wallet_sdk_app_signature_illegal")),
                            Toast.LENGTH_SHORT).show();
                    }
                    // Returning here means no activity at all is started when the signature check
                    // fails.
                    return;
                }

                // The action is set only after every check has passed, and the wallet then
                // resolves it to its matching page.
                intent.setAction(action);
                context.startActivity(intent);
            }
            // 如果钱包未下载安装，打开下载页面
        } else {
            if (balanceAction.equals(action)) {
                Log.i("WalletManager", "start balance activity, but wallet is not exist.");
            } else {
                Log.i("WalletManager", "start hcoin activity, but wallet is not exist.");
            }

            context.startActivity(new Intent(context, DownloadActivity.class));
        }
    }
}
