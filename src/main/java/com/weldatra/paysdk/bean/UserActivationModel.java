/*
 * Reports device identifiers to an activation request and applies the reply: a forced-update
 * dialog and advertising configuration. requestserActivation must be called first, because it
 * stores the Context that the handler, analyzeAd and the cache writes all use. On what 128, the
 * reply JSON may open the update dialog and is then parsed by analyzeAd into static Constant ad
 * fields, some of which are cached in PreSharedManager, and the combined settings are passed by
 * reflection to an ad library class. On what 129, the cached ad keys are reset to empty strings.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.http.process.UserActivationProcess;
import com.weldatra.paysdk.utils.DeviceInfo;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActivationModel {

    public static final String TAG = "UserActivationModel";
    /**
     * Set by each requestserActivation call. Replies are handled with the context of the latest
     * request, which the singleton keeps.
     */
    private Context mContext;

    private static UserActivationModel instance;
    public static UserActivationModel getInstance(){
        if(instance == null){
            instance = new UserActivationModel();
        }
        return instance;
    }

    /**
     * Built when getInstance first creates the instance, so it is bound to that thread's Looper.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonObject;
            switch (msg.what) {
                case 128:
                    jsonObject = (JSONObject) msg.obj;
                    // optInt returns 0 when "force" is missing, so the dialog opens only on an
                    // explicit 1.
                    if(jsonObject.optInt("force") == 1){
                        DialogUtil.update_game_app_dialog(mContext,false ,jsonObject.optString("down_url"),jsonObject.optString("game_version_info"));
                    }
                    // Ad parsing runs whether or not the update dialog was shown.
                    analyzeAd(jsonObject);

                    break;
                case 129:
                    // These are the same five keys that analyzeAd writes, so a 129 reply clears
                    // every ad value it caches. The static Constant fields are left unchanged.
                    PreSharedManager.setString("AD_DEFAULT_TYPE", "", mContext);
                    PreSharedManager.setString("AD_CSJ_APPID", "", mContext);
                    PreSharedManager.setString("AD_CSJ_SPLASH_POS_ID", "", mContext);
                    PreSharedManager.setString("AD_TENCENT_APPID", "", mContext);
                    PreSharedManager.setString("AD_TENCENT_SPLASH_POS_ID", "", mContext);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the MAC address, both IMEI values and the MEID read from DeviceInfo. The reply reaches
     * mHandler.
     */
    public void requestserActivation(Context context){
        this.mContext = context;
        UserActivationProcess process = new UserActivationProcess();

        process.setMobileMAC(DeviceInfo.getMacAddress(context));
        process.setImei(DeviceInfo.getIMEI(context));
        process.setImei2(DeviceInfo.getIMEI2(context));
        process.setMeid(DeviceInfo.getMEID(context));
        process.post(mHandler);
    }

    private void analyzeAd(JSONObject jsonObject) {
        // Both keys must be present, or no Constant field, cache entry or ad library setting
        // changes.
        if(jsonObject.has("default_android") && jsonObject.has("android"))  {
            final int defaultType =  jsonObject.optInt("default_android");
            MCApiFactory.getMCApi().setDEFAULT_AD_TYPE(defaultType);
            // Stored as a string. For example, 2 is cached as "2".
            PreSharedManager.setString("AD_DEFAULT_TYPE",defaultType+"",mContext);  //缓存数据
            JSONArray jsonArray = jsonObject.optJSONArray("android");
            for(int i = 0 ;i < jsonArray.length() ;i++){
                // A merchant_id of "2" fills the CSJ set of Constant fields and "3" fills the
                // TENCENT set; any other value is skipped.
                if(jsonArray.optJSONObject(i).optString("merchant_id").equals("2")){//穿山甲
                    Constant.AD_CSJ_APPID = jsonArray.optJSONObject(i).optString("media_id");  //获取 appId
                    JSONArray ad_jsonArray = jsonArray.optJSONObject(i).optJSONArray("ad");
                    // The null check lets a merchant entry have no "ad" array, in which case only
                    // its media_id is taken.
                    for(int k = 0 ;ad_jsonArray != null && k < ad_jsonArray.length() ; k++){

                        // An ad_type of "1" to "4" selects the splash, banner, interstitial or
                        // reward-video field, and anything else becomes -1 and is ignored. If two
                        // entries share a type, the later one wins. A type missing from the reply
                        // keeps its earlier static value.
                        int AD_TYPE = -1;
                        switch (ad_jsonArray.optJSONObject(k).optString("ad_type")){
                            case "1":    //开屏
                                AD_TYPE = 1;
                                break;
                            case "2":    // banner
                                AD_TYPE = 2;
                                break;
                            case "3":    //插屏
                                AD_TYPE = 3;
                                break;
                            case "4":    //激励视频
                                AD_TYPE = 4;
                                break;
                            default:
                                AD_TYPE = -1;
                                break;
                        }
                        switch (AD_TYPE){
                            case 1:
                                Constant.AD_CSJ_SPLASH_POS_ID = ad_jsonArray.optJSONObject(k).optString("ad_id");
                                break;
                            case 2:
                                Constant.AD_CSJ_BANNER_POS_ID = ad_jsonArray.optJSONObject(k).optString("ad_id");
                                break;
                            case 3:
                                Constant.AD_CSJ_UNIFIEDINTERSTITIAL_POS_ID = ad_jsonArray.optJSONObject(k).optString("ad_id");
                                break;
                            case 4:
                                Constant.AD_CSJ_REWARD_VIDEO_POS_ID = ad_jsonArray.optJSONObject(k).optString("ad_id");
                                break;
                            default:
                                break;
                        }
                    }
                }else if(jsonArray.optJSONObject(i).optString("merchant_id").equals("3")){ //优量汇
                    Constant.AD_TENCENT_APPID = jsonArray.optJSONObject(i).optString("media_id");  //获取 appId
                    JSONArray ad_jsonArray = jsonArray.optJSONObject(i).optJSONArray("ad");
                    // Same mapping of ad_type to fields as the CSJ loop above, applied to the
                    // TENCENT set.
                    for(int k = 0 ;ad_jsonArray != null && k < ad_jsonArray.length() ; k++){
                        int AD_TYPE = -1;
                        switch (ad_jsonArray.optJSONObject(k).optString("ad_type")){
                            case "1":
                                AD_TYPE = 1;
                                break;
                            case "2":
                                AD_TYPE = 2;
                                break;
                            case "3":
                                AD_TYPE = 3;
                                break;
                            case "4":    //激励视频
                                AD_TYPE = 4;
                                break;
                            default:
                                AD_TYPE = -1;
                                break;
                        }
                        switch (AD_TYPE){
                            case 1:
                                Constant.AD_TENCENT_SPLASH_POS_ID = ad_jsonArray.optJSONObject(k).optString("ad_id");
                                break;
                            case 2:
                                Constant.AD_TENCENT_BANNER_POS_ID = ad_jsonArray.optJSONObject(k).optString("ad_id");
                                break;
                            case 3:
                                Constant.AD_TENCENT_UNIFIEDINTERSTITIAL_POS_ID = ad_jsonArray.optJSONObject(k).optString("ad_id");
                                break;
                            case 4:
                                Constant.AD_TENCENT_REWARD_VIDEO_POS_ID = ad_jsonArray.optJSONObject(k).optString("ad_id");
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
            // Five values joined by ";": app id, then splash, banner, interstitial and
            // reward-video ids.
            String adInfo = Constant.AD_CSJ_APPID + ";"
                    + Constant.AD_CSJ_SPLASH_POS_ID + ";"
                    + Constant.AD_CSJ_BANNER_POS_ID + ";"
                    + Constant.AD_CSJ_UNIFIEDINTERSTITIAL_POS_ID + ";"
                    + Constant.AD_CSJ_REWARD_VIDEO_POS_ID ;
            String Tencent_Ad_info = Constant.AD_TENCENT_APPID + ";"
                    + Constant.AD_TENCENT_SPLASH_POS_ID + ";"
                    + Constant.AD_TENCENT_BANNER_POS_ID + ";"
                    + Constant.AD_TENCENT_UNIFIEDINTERSTITIAL_POS_ID +";"
                    + Constant.AD_TENCENT_REWARD_VIDEO_POS_ID ;
            // Only the app id and splash id of each set are cached; the banner, interstitial and
            // reward-video ids exist only in the static fields.
            PreSharedManager.setString("AD_CSJ_APPID" , Constant.AD_CSJ_APPID,mContext);//缓存
            PreSharedManager.setString("AD_CSJ_SPLASH_POS_ID", Constant.AD_CSJ_SPLASH_POS_ID,mContext);//缓存
            PreSharedManager.setString("AD_TENCENT_APPID", Constant.AD_TENCENT_APPID,mContext);//缓存
            PreSharedManager.setString("AD_TENCENT_SPLASH_POS_ID", Constant.AD_TENCENT_SPLASH_POS_ID,mContext);//缓存

            // Eleven fields joined by ";": the default type, the five CSJ values and the five
            // TENCENT values. For example, with a default type of 2: "2;a;s;b;i;r;ta;ts;tb;ti;tr".
            setAdInfo(defaultType +";"  +  adInfo+  ";"+Tencent_Ad_info );
        }
    }


    /**
     * 通过反射把广告配置传给广告库
     */
    private void setAdInfo(String adInfo) {
        // The class is looked up by name at runtime. When it is absent, the ClassNotFoundException
        // is logged and activation continues. Each call creates a new instance with the
        // no-argument constructor and invokes its setAdInfo(String).
        try {
            Class<?> adApiClazz = Class.forName("com.chaotoo.adlibrary.AdApiFactory");
            Object adApi = adApiClazz.newInstance();
            Method method = adApiClazz.getMethod("setAdInfo", String.class);
            method.invoke(adApi,adInfo);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            MCLog.i(TAG, "setAdInfo--反射调用失败1-ClassNotFoundException： " + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            MCLog.i(TAG, "setAdInfo--反射调用失败2-NoSuchMethodException： " + e.getMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            MCLog.i(TAG, "setAdInfo--反射调用失败3-IllegalArgumentException： " + e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            MCLog.i(TAG, "setAdInfo--反射调用失败4-InstantiationException： " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            MCLog.i(TAG, "setAdInfo--反射调用失败5-IllegalAccessException： " + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // Logs the exception thrown inside the invoked setAdInfo, not the wrapper.
            MCLog.i(TAG, "setAdInfo--反射调用失败6-InvocationTargetException： " + e.getTargetException());
        } catch (Exception e) {
            // Catches anything the earlier clauses miss, so no failure here leaves this method.
            MCLog.i(TAG, "setAdInfo---反射调用失败7---e: " + e.getMessage());
        }


    }
}
