/*
 * Builds the SDK's request addresses by appending fixed paths to ipAddress, a base address read
 * from SdkDomain. Each getter concatenates at call time, so a base address refreshed by init()
 * shows up in every address built afterwards. getWBInfo and goNewSumParams return fixed absolute
 * addresses that do not use ipAddress.
 */
package com.example.paysdk.http;

import com.example.paysdk.bean.SdkDomain;

public class BaseUrl {

    private static BaseUrl baseUrl;

    /**
     * Read once when the object is built; a later change in SdkDomain takes effect only after
     * init(). Because paths are appended directly, the base address must end with a slash to form
     * well-formed addresses.
     */
    public String ipAddress = SdkDomain.getInstance().getIPAddress();

    public static BaseUrl getInstance(){
        return baseUrl==null?new BaseUrl():baseUrl;
    }

    /**
     * Call after the domain held by SdkDomain changes, so later address getters use the new base.
     */
    public void init(){
        ipAddress = SdkDomain.getInstance().getIPAddress();
    }

    public String goLogin(){
        return ipAddress+"game/public/api/game/sdk/login";
    }

    public String goChangePwd(){
        return ipAddress+"game/public/api/game/sdk/findLoginPass";
    }

    public String goForgetPwd(){
        return ipAddress+"game/public/api/game/sdk/findPass";
    }

    public String goFeedBack(){
        return ipAddress+"game/public/api/game/sdk/feedback";
    }

    public String goBindPhone(){
        return ipAddress+"game/public/api/game/sdk/binding";
    }
    
    public String getGiftList(){
        return ipAddress+"game/public/api/game/sdk/userKac";
    }
    

	public String getGiftCode(){
        return ipAddress+"game/public/api/game/sdk/getKac";
	}
    public String getPlatformMoneyList(){
        return ipAddress+"game/public/api/game/sdk/userCoin";
    }
    public String getRealNameInfo(){
        return ipAddress+"game/public/api/game/sdk/autheInfo";
    }
    public String goRealName(){
        return ipAddress+"game/public/api/game/sdk/realAuthe";
    }

    public String getRegisterPhone(){
        return ipAddress+"game/public/api/game/sdk/register";
    }
    
	public String getServicePhone(){
        return ipAddress+"game/public/api/game/sdk/service";
	}


	public String goThirdLogin(){
        return ipAddress+"game/public/api/game/sdk/thirdLogin";
    }

    public String getUserInfo(){
        return ipAddress+"game/public/api/game/sdk/personalCenter";
    }

    /**
     * Unlike most paths here, this one sits under the account section rather than the game SDK
     * section.
     */
    public String getVerifyCode(){
        return ipAddress+"game/public/api/account/smscode/appSendSms";
    }

	public String getWBInfo() {
		// Does not depend on ipAddress, so init() has no effect on it.
		return  "https://api.weibo.com/2/users/show.json";
	}

    public String getWXParams(){
        return ipAddress+"game/public/api/game/wxpay/sdkWxpay";
    }

    public String getWXPropParams(){
        return ipAddress+"game/public/api/game/wxpay/sdkGamePay";
    }

    public String getPTBPropParams(){
        return ipAddress+"game/public/api/game/sdk/sdkGamePay";
    }

    public String getZfbParams(){
        return ipAddress+"game/public/api/game/alipay/sdkAlipay";
    }
    public String getZfbPropParams(){
        return ipAddress+"game/public/api/game/alipay/sdkGamePay";
    }
    public String getThirdLoginParams(){
        return ipAddress+"game/public/api/game/sdk/getLoginConfig";
    }
    
    public String getUploadRole(){
        return ipAddress+"game/public/api/game/sdk/upload_role";
    }

    public String getThirdLoginType(){
        return ipAddress+"game/public/api/game/game/get_login";
    }
    
    /**
     * Returns a fixed prefix that ends with a query parameter awaiting its value, and it ignores
     * ipAddress.
     */
    public String goNewSumParams() {
    	return "http://aw.kejet.net/t?t=i&p=";
    }
}
