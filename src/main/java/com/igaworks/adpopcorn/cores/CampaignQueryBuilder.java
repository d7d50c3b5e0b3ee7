/*
 * Assembles the ampersand-joined key=value query that describes the app, user and device for
 * campaign requests, and Base64-encodes it for the plain, page and campaign request variants. The
 * constructor starts an AdIdTask whose listener writes googleAdId and optOutEnabled into this
 * object, then calls updateSignature and setAdIdReady(true). Queries built before that carry the
 * stored or empty ID and an empty signature. Setters and setParameter fill fields that
 * buildQueryString reads on every call. It also rereads age, gender and the stored ad ID from the
 * adpopcorn_parameter preferences and queries the telephony and display services each time.
 */
package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.DisplayHelper;
import com.igaworks.adpopcorn.cores.common.FlagEncoder;
import com.igaworks.adpopcorn.cores.common.Logger;
import com.igaworks.adpopcorn.interfaces.CoreCallback;
import com.igaworks.core.Mhows_AES_Util;
import com.igaworks.core.OpenUDID_manager;
import com.igaworks.dao.IgawSignatureManager;
import com.igaworks.util.IgawBase64;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CampaignQueryBuilder implements CoreCallback {

	private String sdkVersion = APUpdateLog.SDK_VERSION;

    /**
     * Package-private so AdIdResultListener can log through the owning builder.
     */
    Logger logger = new Logger();

	private int reqSeq = 0;

	public CampaignQueryBuilder(Context context) {
		this.context = context;
		// The ready flag is cleared before the asynchronous lookup starts; the result listener
		// sets it to true once the lookup finishes.
		this.setAdIdReady(false);
		this.extraParams = new HashMap();
		new AdIdTask(this, context).execute();
	}

	private final Context context;

	/**
	 * Looks up the advertising ID again, as the constructor's AdIdTask does, on the calling
	 * thread; the result reaches the builder through AdIdResultListener.
	 */
	public void loadAdId() {
		new AdIdTask(this, context).lookUp();
	}

	private String appKey = null;
	private String usn = null;
	private String puid = null;
	private String network = null;
	private String campaignUrl = null;
	private String hashKey = null;
	private String vendorName = "";
	private String model = "";
	private String carrier = "";
	private String osVersion = "";
	private String vendor = "";
	private String mudid = null;
	private int nonCustomNetwork = 0;
	private boolean wifiDevice = false;
	private String androidId = null;
	private boolean tstoreChecked = false;
	private String openUdid = "";
	private String age = "";
	private String gender = "";

	private final String vmConfigPackage = "com.androVM.vmconfig";
	private final String cyanogenFileManagerPackage = "com.cyanogenmod.filemanager";
	private final String oneMobilePackage = "me.onemobile.android";

	/**
	 * Probes three package names in turn and stops at the first one found. getApplicationInfo
	 * throws when a package is absent, which counts as not installed. updateSignature stores the
	 * negation of this result.
	 */
	private boolean isVmInstalled(Context context) {

		boolean isInstalled = false;

		PackageManager pm = context.getPackageManager();

		try {

			pm.getApplicationInfo("com.androVM.vmconfig", 0);
			isInstalled = true;
		} catch (Exception e1) {
			isInstalled = false;
		}

		if (isInstalled == false) {
			try {
				pm.getApplicationInfo("com.cyanogenmod.filemanager", 0);
				isInstalled = true;
			} catch (Exception e1) {
				isInstalled = false;
			}
		}

		if (isInstalled == false) {
			try {
				pm.getApplicationInfo("me.onemobile.android", 0);
				isInstalled = true;
			} catch (Exception e1) {
				isInstalled = false;
			}
		}

		return isInstalled;
	}

	/**
	 * Appends the page index and participated key to the plain query before Base64. For example,
	 * pageidx 3 and key abc add &page_idx=3&participated_ckey=abc. When the app key is missing,
	 * the base is the literal ERROR and the suffix is appended to it.
	 */
	public String encodePageQuery(Context context, int pageidx,
			String participatedKey) {
		StringBuilder sb = new StringBuilder(buildQueryString(context, false));
		sb.append("&page_idx=").append(pageidx);
		sb.append("&participated_ckey=").append(participatedKey);

		return IgawBase64.encodeString(sb.toString());
	}

	/**
	 * Works like encodePageQuery but adds a single campaignkey parameter, which is appended as
	 * given, without URL encoding.
	 */
	public String encodeCampaignQuery(Context context, String campaignKey) {
		StringBuilder sb = new StringBuilder(buildQueryString(context, false));
		sb.append("&campaignkey=").append(campaignKey);

		return IgawBase64.encodeString(sb.toString());
	}

	/**
	 * Builds the query in a fixed field order, starting with mc. With secure true, mc and usn
	 * become the literal placeholders {mc} and {usn} instead of values. With secure false, a
	 * missing app key returns ERROR at once, before any other field. Some keys are always present
	 * even when empty (usn, puid, openudid, google_ad_id), while mudid, gender and age are left
	 * out entirely when empty. Values are appended raw; only carrier is URL-encoded and android_id
	 * is Base64-encoded.
	 */
	public String buildQueryString(Context context, boolean secure) {
		StringBuilder query = new StringBuilder("");
        String mc_key = "mc";
        String usn_key = "usn";
        String reqseq_key = "reqseq";
        String puid_key = "puid";
        String ptype_key = "ptype";
        String height_key = "height";
        String width_key = "width";
        String language_key = "language";
        String country_key = "country";
        String network_key = "network";
        String version_key = "version";
        String model_key = "model";
        String carrier_key = "carrier";
        String mudid_key = "mudid";
        String vendor_key = "vendor";
        String os_key = "os";
        String nonCustomNetwork_key = "nonCustomNetwork";
        String wifiDevice_key = "wifi_device";
        String androidId_key = "android_id";
        String openudid_key = "openudid";
        String has_tstore_key = "has_tstore";
        String google_ad_id_key = "google_ad_id";
        String optOutEnabled_key = "optOutEnabled";
        String signature_key = "signature";
        String age_key = "age";
        String gender_key = "gender";
        
        // mc_key
        if (secure) {
            query.append(mc_key).append("={").append(mc_key).append("}");
        }
        else {
            if (appKey != null && appKey.length() != 0)
                query.append(mc_key).append("=").append(appKey);
            else
                return "ERROR";
        }

        // usn_key
        if (secure) {
            query.append("&").append(usn_key).append("={").append(usn_key).append("}");
        }
        else {
            if (usn != null && usn.length() !=0)
                query.append("&").append(usn_key).append("=").append(this.getUsn());
            else
                query.append("&").append(usn_key).append("=");
        }
		
        // vendor_key
		query.append("&").append(vendor_key).append("=").append(vendor);

        // puid_key
        if (puid != null && puid.length() != 0)
            query.append("&").append(puid_key).append("=").append(puid);
        else
            query.append("&").append(puid_key).append("=");
		
        // OpenUDID_key
        if (OpenUDID_manager.isInitialized()) {
            openUdid = OpenUDID_manager.getOpenUDID();
            if (openUdid != null && openUdid.length() != 0)
                query.append("&").append(openudid_key).append("=").append(openUdid);
            else
                query.append("&").append(openudid_key).append("=");
        }
        else
            query.append("&").append(openudid_key).append("=");
    	
    		// Recomputed on each build; when no device ID can be read, the mudid key is left out
    		// of the query.
    		mudid = this.getEncryptedDeviceId(context);
    		
    		if (mudid != null && mudid.length() != 0)
    			query.append("&").append(mudid_key).append("=").append(mudid);
    	
        // version_key
		query.append("&").append(version_key).append("=").append(sdkVersion);
		
		// gender_key
		this.loadGender(context);
		if (gender != null && gender.length() > 0) {
		    query.append("&").append(gender_key).append("=").append(gender);
		}
		
		// age_key
        this.loadAge(context);  
        if (age != null && age.length() > 0) {
            query.append("&").append(age_key).append("=").append(age);
        }
		
		// Extra parameters follow HashMap iteration order, which is not insertion order. A key
		// named vendor, in any letter case, also updates vendorName and appears in the query as a
		// second vendor entry beside the one from setVendor.
		Iterator ii = extraParams.keySet().iterator();
		while (ii.hasNext()) {
			String key = (String) ii.next();
			String val = (String) extraParams.get(key);
			if (key.equalsIgnoreCase("vendor"))
			{
				this.vendorName = val;
			}
			query.append("&").append(key).append("=").append(val);
		}
		
		// country_key
		Locale lc = Locale.getDefault();
		
        // height_key, width_key
		Display display = DisplayHelper.getDisplay(context);
		
        query.append("&").append(ptype_key).append("=").append("android");
		query.append("&").append(height_key).append("=")
		.append(display.getHeight());
		query.append("&").append(width_key).append("=")
		.append(display.getWidth());
        query.append("&").append(language_key).append("=")
		.append(lc.getLanguage());
        // A non-empty test country set through setParameter overrides the locale country. For
        // example, a test country of JP sends country=JP whatever the device locale is.
        if(this.testCountry != null && this.testCountry.length() > 0) {
        	query.append("&").append(country_key).append("=").append(this.testCountry);
        } else {
        	query.append("&").append(country_key).append("=")
    		.append(lc.getCountry());
        }

        // network_key
		query.append("&").append(network_key).append("=").append(network);

        // model_key
		if(Build.MODEL!= null && !Build.MODEL.equalsIgnoreCase(""))
		{
			model = Build.MODEL;
		}
		query.append("&").append(model_key).append("=").append(model);

        // os_key
		if(Build.VERSION.RELEASE!= null && !Build.VERSION.RELEASE.equalsIgnoreCase(""))
		{
			osVersion = Build.VERSION.RELEASE;
		}
		query.append("&").append(os_key).append("=").append("a_").append(osVersion);

        // wifiDevice check
		query.append("&").append(wifiDevice_key).append("=").append(isWifiDevice(context));

        // nonCustomNetwork
		query.append("&").append(nonCustomNetwork_key).append("=").append(nonCustomNetwork);

        // ANDROID_ID_key
		/* 인코딩 처리 */
		query.append("&").append(androidId_key).append("=").append(IgawBase64.encodeString(androidId));

        // carrier_key 
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null)
            carrier = manager.getNetworkOperatorName();
        
        if(carrier == null || carrier.equalsIgnoreCase(""))
        	carrier = "unknown";
        carrier = URLEncoder.encode(carrier);
        query.append("&").append(carrier_key).append("=").append(carrier);
		
        
        // reqseq_key
		if (reqSeq >= 0)
			query.append("&").append(reqseq_key).append("=").append(reqSeq);
		else
			query.append("&").append(reqseq_key).append("=");

        // has_tstore_key
		query.append("&").append(has_tstore_key).append("=").append(tstoreInstalled);

        // google_ad_id_key
        if (googleAdId != null && googleAdId.length() > 0)
            query.append("&").append(google_ad_id_key).append("=").append(googleAdId);
        else {
            try {
                SharedPreferences preferenece = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
                String savedGoogleAdID = preferenece.getString("google_ad_id", "");
                
                if (savedGoogleAdID != null && savedGoogleAdID.length() > 0) {
                    query.append("&").append(google_ad_id_key).append("=").append(savedGoogleAdID);
                }
                else {
                    query.append("&").append(google_ad_id_key).append("=");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                query.append("&").append(google_ad_id_key).append("=");
            }
        }
        
        // optOutEnabled
        query.append("&").append(optOutEnabled_key).append("=").append(optOutEnabled);
        
		// signature stays empty until updateSignature has run, which the ad-ID result listener
		// triggers.
		query.append("&").append(signature_key).append("=").append(signature);
		return query.toString();
	}

    /**
     * Empty unless setParameter receives the test-country key; when non-empty, buildQueryString
     * sends it in place of the locale country.
     */
    private String testCountry = "";
	private final String mcKey = "mc";
	private final String usnKey = "usn";
	private final String reqseqKey = "reqseq";
	private final String puidKey = "puid";
	private final String ptypeKey = "ptype";
	private final String heightKey = "height";
	private final String widthKey = "width";
	private final String languageKey = "language";
	private final String countryKey = "country";
	private final String networkKey = "network";
	private final String versionKey = "version";
	private final String modelKey = "model";
    private final String carrierKey = "carrier";
    private final String mudidKey = "mudid";
	private final String vendorKey = "vendor";
	private final String osKey = "os";
	private final String nonCustomNetworkKey = "nonCustomNetwork";
	private final String wifiDeviceKey = "wifi_device";
	private final String androidIdKey = "android_id";
    private final String openudidKey = "openudid";
	private final String hasTstoreKey = "has_tstore";
	private final String googleAdIdKey = "google_ad_id";
	private final String optOutEnabledKey = "optOutEnabled";
	private final String signatureKey = "signature";
	private final String ageKey = "age";
	private final String genderKey = "gender";
 
	/**
	 * Base64 of the plain query; when the app key is missing, this encodes the string ERROR.
	 */
	public String encodeQuery(Context context) {
		return IgawBase64.encodeString(buildQueryString(context, false));
	}

	public void setNonCustomNetwork(int nonCustomNetwork) {
		this.nonCustomNetwork = nonCustomNetwork;
	}

    /**
     * Builds the signature as three FlagEncoder results joined by |. They cover the signature
     * check, none of the probed packages being installed, and VmDetector finding no VM. The
     * current time in whole seconds follows after a -, so a clock reading of 5000123 ms ends the
     * string with -5000. signatureValid and vmDetected keep the individual results.
     */
    public void updateSignature(Context context) {
        signatureValid = true;
        this.signature = "";
        signatureValid = IgawSignatureManager.checkSignature(context);
        this.signature = FlagEncoder.encode(signatureValid);
        this.signature += "|" + FlagEncoder.encode(!isVmInstalled(context));
        vmDetected = com.igaworks.adpopcorn.cores.detection.VmDetector.isVm(context);
        this.signature += "|" + FlagEncoder.encode(!vmDetected);
        this.signature += ("-" + (System.currentTimeMillis() / 1000));
    }


	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public void setVendor(String vendor) {
		// null becomes unknown, so the vendor key is never followed by null.
		this.vendor = (vendor == null ? "unknown" : vendor);
	}

	private Map extraParams = null;

	/**
	 * Three reserved keys (app key, hash key, test country) fill dedicated fields and are not sent
	 * as extra parameters. Every other key goes into extraParams and reaches the query on the next
	 * buildQueryString. A null key throws NullPointerException from key.equals, and repeating a
	 * key replaces its earlier value.
	 */
	public void setParameter(String key, String value) {
		if (key.equals("igaworks_app_key")) {
			appKey = value;
		} else if (key.equals("igaworks_hash_key")) {
			hashKey = value;
		} else if (key.equals("igaworks_test_country")) {
			testCountry = value;
		} else {
			extraParams.put(key, value);
			if (key.equalsIgnoreCase("vendor"))
			{
				this.setVendorName(value);
			}
		}
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	/**
	 * googleAdId and optOutEnabled are package-private so AdIdResultListener can write them after
	 * the lookup.
	 */
	private boolean tstoreInstalled = false;
	private boolean ready = false;
    private boolean adIdReady = false;
	String googleAdId = "";
	boolean optOutEnabled = true;
    private String signature = "";
    private boolean signatureValid = false;
    private boolean vmDetected = false;

	public boolean isTstoreChecked() {
		return tstoreChecked;
	}

	public void setTstoreInstalled(boolean tstoreInstalled) {
		this.tstoreInstalled = tstoreInstalled;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * Assigns the fixed endpoint to campaignUrl on each call and returns it.
	 */
	public String getCampaignUrl() {
		campaignUrl = "https://live.campaign-api.example/adpopcorn/2/api/media/mediaservice.svc/GetCampaignDataByEncodedQueryVer2";
		return campaignUrl;
	}

	/**
	 * Reports a WiFi-only device when there is no telephony service or it returns no device ID. An
	 * exception, such as one from a missing phone-state permission, yields false instead.
	 */
	public boolean isWifiDevice(Context context) {
        try {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager == null || manager.getDeviceId() == null)
			wifiDevice = true;
		else
			wifiDevice = false;
        }
        catch (Exception e) {
            wifiDevice = false;
            e.printStackTrace();
        }
		return wifiDevice;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	/**
	 * Returns the AES-encrypted device ID, or null when there is none: no telephony service, or no
	 * right to read the phone state. If encryption throws, the unencrypted ID is returned.
	 */
	public String getEncryptedDeviceId(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String theDeviceId = null;
		try {
			if (manager != null)
				theDeviceId = manager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		if (theDeviceId != null) {
			try {
				theDeviceId = Mhows_AES_Util.encrypt(theDeviceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return theDeviceId;
	}

    public void setAdIdReady(boolean adIdReady) {
        this.adIdReady = adIdReady;
    }

    public boolean isAdIdReady() {
        return this.adIdReady;
    }

    /**
     * Reads adpopcorn_sdk_age from the adpopcorn_parameter preferences, empty when absent, and
     * caches it in the age field that buildQueryString then checks.
     */
    public String loadAge(Context context) {
        SharedPreferences preferenece = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
        this.age = preferenece.getString("adpopcorn_sdk_age", "");
        
        return age;
    }
    
    /**
     * Works like loadAge but reads adpopcorn_sdk_gender into the gender field.
     */
    public String loadGender(Context context) {
        SharedPreferences preferenece = context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
        this.gender = preferenece.getString("adpopcorn_sdk_gender", "");
        
        return gender;
    }

    /**
     * Empty until the lookup result arrives; unlike buildQueryString, it does not fall back to the
     * stored preference value.
     */
    public String getGoogleAdId() {
        return googleAdId;
    }

    public boolean isSignatureValid() {
        return signatureValid;
    }

    private boolean inlineMode = false;

    public boolean isInlineMode() {
        return inlineMode;
    }
}
