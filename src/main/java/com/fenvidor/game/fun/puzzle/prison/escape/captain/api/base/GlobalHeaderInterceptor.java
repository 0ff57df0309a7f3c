/*
 * Adds one encoded device and app header to each OkHttp request that passes through this
 * interceptor. intercept copies the request and attaches the value from getToken. getToken gathers
 * the OS level, model, device id, channel, version codes, advertising id, network, locale and
 * stored attribution data into JSON. It converts the text with chinaToUnicode, transforms it with
 * EU.d and Base64-encodes the bytes. The three small getters read attribution times and the server
 * refer from SharedPreferencesHelper.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.api.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.common.re.AnalyticsSubmit;
import com.yz.common.release.ReleaseConfig;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.common.util.Utility;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Global Header Interceptor
 * 为每个请求添加编码后的设备信息、应用信息头
 */
public class GlobalHeaderInterceptor implements Interceptor {
    Context mAppContext;

    public GlobalHeaderInterceptor(Context context){
        mAppContext = context;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        // Nothing is changed on this builder, so the request keeps its original URL.
        HttpUrl.Builder builder = originalRequest.url().newBuilder();

        Request.Builder requestBuilder = originalRequest.newBuilder();

        // getToken runs once per request, so values such as the network name are current for each
        // call. addHeader appends, so an existing header of the same name is kept next to this
        // one. The header name is Base64-decoded at runtime.
        requestBuilder.addHeader(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"), getToken(mAppContext));
        requestBuilder.url(builder.build());

        return chain.proceed(requestBuilder.build());
    }

    public static String getToken(Context context) {
        try {
            String[] sTestParams = Utility.getSTestParams(context);
            // A non-empty first test parameter marks a test device. Later steps then read indexes
            // 0 and 1 of this array.
            boolean isTestDevice = !TextUtils.isEmpty(sTestParams[0]);
            JSONObject json = new JSONObject();
            String udid = AndroidUtils.getUuid(context);

            json.put("sv", Build.VERSION.SDK_INT);//系统版本
            json.put("de", Build.MODEL);//手机型号
            json.put("ud", udid);

            json.put("cn", ReleaseConfig.getChannel(context));//渠道号
            json.put("cv", AndroidUtils.getVersionCode(context));//内部版本号

            // The key ad is always sent as an empty string.
            json.put("ad", "");//广告id
            // On a test device the first test parameter replaces the advertising id.
            json.put("gd", isTestDevice ? sTestParams[0] : AndroidUtils.getAdvertisingId(context));//google advertising id
            json.put("nt", AndroidUtils.getNetworkName(context));//网络连接状态
            json.put("it", getActivateTime(context));//refer 回传的激活时间
            json.put("li", getInstallTime(context));//安装时间

            json.put("hf", Utility.isHiddenFunction(context) ? 1 : 0);//隐藏功能开关：0/1
            json.put("iv", SharedPreferencesHelper.getInstance(context).getInstallVersionCode());
            json.put("hl", Locale.getDefault().toString());
            String fromBackup = AnalyticsSubmit.getBackupRf(context);
            // Both branches write rs, so the key is always present, with an empty string when no
            // backup exists.
            if (!TextUtils.isEmpty(fromBackup)) {
                json.put("rs", fromBackup);//本地备份的refer
            } else {
                json.put("rs", "");
            }

            String fromServer = null;
            // A test device sends its second test parameter in place of the refer stored from the
            // server.
            if (isTestDevice) {
                fromServer = sTestParams[1];
            } else {
                fromServer = getReferOfServer(context);
            }

            if (!TextUtils.isEmpty(fromServer)) {
                json.put("ss", fromServer);// 从服务器获取的 refer 数据
            } else {
                json.put("ss", "");
            }

            // The steps run in a fixed order: JSON text, chinaToUnicode, EU.d with 15,
            // platform-default bytes, then Base64.
            return Base64.encode(
                    EU.d(Utility.chinaToUnicode(json.toString()), 15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above yields the literal string null, so the header is still added.
        return "null";

    }

    public static long getActivateTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServerActivateTime();
    }

    public static long getInstallTime(Context context) {
        return SharedPreferencesHelper.getInstance(context).getInstallTimeFromServer();
    }

    public static String getReferOfServer(Context context) {
        return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServer();
    }
}
