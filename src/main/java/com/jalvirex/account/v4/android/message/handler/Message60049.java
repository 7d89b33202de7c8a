/*
 * Builds a capability report for the web page: it checks which optional modules are on the
 * classpath and reads two system config values, then returns the resulting flags as one JSON
 * object inside an array. Each check is a Class.forName call in a try block that swallows any
 * Throwable, so a missing module leaves its flag at its starting value of "0". The SDK type fields
 * can build up several codes joined by "|" when more than one matching library is present. Nothing
 * in the method changes the share and pay flags, so they always go out as "0".
 */
package com.jalvirex.account.v4.android.message.handler;

import android.content.Context;

import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message60049 implements IMessageHandler {


    /**
     * Neither context nor message is read, so the reply depends only on what is installed and
     * configured; buildMessageReturn wraps the array with code 1 and a null second argument.
     */
    @Override
    public String handlerMessage(Context context, AppMessage message) {

        /*账户中心功能开关
        1、分享  canTKShare：0 表示自己分享，1表示 平台分享
        2、分享平台 canSharePlatform：0 表示微信分享，1表示 qq分享
        3、支付    canTKPay:0 表示自己支付，1表示 平台支付
        4、支付平台 canPayPlatform：0 表示阿里支付，1表示 银行支付
        5、身份证识别  canIDCardOcr：0表示不能用，1表示可用
        6、身份证识别 SDK cardSDKType：0表示不能用 1表示intsign 2表示玉中
        7、银行卡识别  canBankCardOcr：0表示不能用，1表示可用
        8、银行卡识别 SDK bankCardSDKType：0表示不能用 1表示intsign 2表示玉中
        9、活体检测  canLiveDetect：0表示不能用，1表示可用
        10、活体检测 SDK liveDetectSDKType：0表示不能用 1表示syl 2表示腾讯优图 3表示老腾讯
        10.2、互动直播 canChat：0表示不能用，1表示可用
        10.3、互动直播 SDK chatSDKType：0表示不能用 1表示anychat 2表示腾讯
        11、语音合成 canSpeech： 0表示不能用，1表示可用
        12、语音合成 speechSDKType： 0表示不能用 1表示alibase 2表示科大讯飞 5强插自建 ，自建语音合成
        13.1、远程面签 canUseTwoWayVideo：0表示不能用，1表示可用
        13.3、远程面签 canUseNewTwoWayVideo：0表示不能用，1表示可用
        13.4、远程见证 canUseNewOneWayVideo：0表示不能用，1表示可用
        13.5 、智能见证 canUseIntelligentOneWayVideo：0表示不能用，1表示可用*/


        //分享暂定 自定义
        String canTKShare = "0";
        // These two and the pay pair below are only assigned here, so the reply reports them as
        // "0" on every call.
        String canSharePlatform = "0";

        //支付 自定义
        String canTKPay = "0";
        String canPayPlatform = "0";


        // Every flag starts at "0", so a probe that fails leaves it reporting "not available"
        // without any further handling.
        String canIDCardOcr = "0";
        String cardSDKType = "0";

        String canBankCardOcr = "0";
        String bankCardSDKType = "0";

        String canLiveDetect = "0";
        String liveDetectSDKType = "0";

        String canChat = "0";
        String chatSDKType = "0";

        String canSpeech = "0";
        String speechSDKType = "0";


        String canUseTwoWayVideo = "0";
        String canUseNewOneWayVideo = "0";
        String canUseNewTwoWayVideo = "0";
        String canUseIntelligentOneWayVideo = "0";


        try {
            // Catching Throwable instead of ClassNotFoundException also absorbs linkage errors
            // such as NoClassDefFoundError and static-initializer failures, so a broken module
            // reads as absent rather than failing the whole reply.
            Class.forName("com.jalvirex.mobile.account.idscaner.activity.TKIDScannerMainActivity");
            canIDCardOcr = "1";
        } catch (Throwable e) {
        }

        try {
            Class.forName("com.intsig.idcardscan.sdk.IDCardScanSDK");
            // The ternary replaces the initial "0" on the first hit and appends on later hits: if
            // only this class is found the result is "1", if only the next one is found it is "2",
            // and if both are found it is "1|2".
            cardSDKType = cardSDKType.equals("0") ? "1" : cardSDKType + "|1";

        } catch (Throwable e) {
        }

        try {
            Class.forName("exocr.idcard.IDCardManager");
            cardSDKType = cardSDKType.equals("0") ? "2" : cardSDKType + "|2";
        } catch (Throwable e) {
        }


        try {
            Class.forName("com.jalvirex.mobile.account.idscaner.activity.TKBankScannerMainActivity");
            canBankCardOcr = "1";
        } catch (Throwable e) {
        }

        try {
            Class.forName("com.intsig.ccrengine.CCREngine");
            // This uses the same accumulation as the ID card types, so both bank card libraries
            // present gives "1|2".
            bankCardSDKType = bankCardSDKType.equals("0") ? "1" : bankCardSDKType + "|1";

        } catch (Throwable e) {
        }

        try {
            Class.forName("exocr.bankcard.BankManager");
            bankCardSDKType = bankCardSDKType.equals("0") ? "2" : bankCardSDKType + "|2";

        } catch (Throwable e) {
        }

        try {
            Class.forName("com.jalvirex.faceliveness.FaceLivenessActivity");
            canLiveDetect = "1";

        } catch (Throwable e) {
        }


        try {
            // Config value "10" gives type "2" and "11" gives "3", and any other value, including
            // null, leaves "0". canLiveDetect is set by the class probe above and does not depend
            // on this setting.
            String liveDetectSDK = ConfigManager.getInstance().getSystemConfigValue("FXC.InteractiveLiveType");
            if ("10".equals(liveDetectSDK)) {
                liveDetectSDKType = "2";
            } else if ("11".equals(liveDetectSDK)) {
                liveDetectSDKType = "3";
            }

        } catch (Throwable e) {
        }


        // The nested catches try three classes in turn and stop at the first one that loads. All
        // three set the same values, so chatSDKType is assigned "1" directly, because no earlier
        // step has written it.
        try {
            Class.forName("com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivityNew");
            canUseTwoWayVideo = "1";

            canChat = "1";
            chatSDKType = "1";
        } catch (Throwable e) {

            try {
                Class.forName("com.jalvirex.fxc.anychat.activities.AnyChatApplyWitnessActivity");
                canUseTwoWayVideo = "1";

                canChat = "1";
                chatSDKType = "1";
            } catch (Throwable e1) {

                try {
                    Class.forName("com.jalvirex.account.support.v3.video.activities.ApplyVideoActivityNew");
                    canUseTwoWayVideo = "1";

                    canChat = "1";
                    chatSDKType = "1";
                } catch (Throwable e2) {
                }

            }

        }


        // This appends code "2" to whatever the AnyChat probes left, so the result is "1|2" when
        // both stacks are present and "2" when only this one is.
        try {
            Class.forName("com.jalvirex.fxc.tchat.video.queue.TChatQueueWitnessActivityNew");
            canUseTwoWayVideo = "1";

            canChat = "1";
            chatSDKType = chatSDKType.equals("0") ? "2" : chatSDKType + "|2";
        } catch (Throwable e) {

            try {
                Class.forName("com.jalvirex.fxc.tchat.video.queue.TChatQueueWitnessActivity");
                canUseTwoWayVideo = "1";

                canChat = "1";
                chatSDKType = chatSDKType.equals("0") ? "2" : chatSDKType + "|2";
            } catch (Throwable e1) {
            }

        }


        try {
            // A single class enables both intelligent one-way video and speech, so canSpeech is
            // never "1" without it.
            Class.forName("com.jalvirex.onewayvideo.SmartVideoActivity");
            canUseIntelligentOneWayVideo = "1";
            canSpeech = "1";
        } catch (Throwable e) {
        }

        try {
            // Config "0" and "3" both map to type "2", "1" maps to "1" and "2" maps to "5", and
            // any other value, including null, leaves "0". The setting is read even when canSpeech
            // is still "0".
            String speechSDK = ConfigManager.getInstance().getSystemConfigValue("FXC.SpeechSynthesisType");
            if ("0".equals(speechSDK)) {
                speechSDKType = "2";
            } else if ("1".equals(speechSDK)) {
                speechSDKType = "1";
            } else if ("2".equals(speechSDK)) {
                speechSDKType = "5";
            } else if ("3".equals(speechSDK)) {
                speechSDKType = "2";
            }

        } catch (Throwable e) {
        }


        try {
            Class.forName("com.jalvirex.account.v4.mobile.account.activitys.RecordVideoActivity");
            canUseNewOneWayVideo = "1";

        } catch (Throwable e) {

        }

        // Either the AnyChat or the TChat common witness class enables the new two-way video. The
        // second class is only tried when the first is missing.
        try {
            Class.forName("com.jalvirex.fxc.anychat.activities.AnyChatVideoWitnessCommonAct");
            canUseNewTwoWayVideo = "1";

        } catch (Throwable e) {

            try {
                Class.forName("com.jalvirex.fxc.tchat.video.witness.TChatVideoWitnessCommonAct");
                canUseNewTwoWayVideo = "1";

            } catch (Throwable e1) {
            }
        }


        // The card SDK type goes out under the key "IDCardOSDKType", not under its variable name,
        // and any page reading this reply must use that key.
        JSONArray responseData = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            data.put("canTKShare", canTKShare);
            data.put("canSharePlatform", canSharePlatform);

            data.put("canTKPay", canTKPay);
            data.put("canPayPlatform", canPayPlatform);

            data.put("canIDCardOcr", canIDCardOcr);
            data.put("IDCardOSDKType", cardSDKType);

            data.put("canBankCardOcr", canBankCardOcr);
            data.put("bankCardSDKType", bankCardSDKType);

            data.put("canLiveDetect", canLiveDetect);
            data.put("liveDetectSDKType", liveDetectSDKType);

            data.put("canChat", canChat);
            data.put("chatSDKType", chatSDKType);

            data.put("canSpeech", canSpeech);
            data.put("speechSDKType", speechSDKType);

            data.put("canUseTwoWayVideo", canUseTwoWayVideo);
            data.put("canUseIntelligentOneWayVideo", canUseIntelligentOneWayVideo);

            data.put("canUseNewOneWayVideo", canUseNewOneWayVideo);
            data.put("canUseNewTwoWayVideo", canUseNewTwoWayVideo);

        } catch (JSONException e) {
            // The exception is only logged, so the object keeps whatever keys were put before the
            // failure and is still returned.
            e.printStackTrace();
        }

        // The reply always holds exactly one object, even when every flag is "0".
        responseData.put(data);

        return MessageManager.getInstance().buildMessageReturn(1, null, responseData);
    }
}
