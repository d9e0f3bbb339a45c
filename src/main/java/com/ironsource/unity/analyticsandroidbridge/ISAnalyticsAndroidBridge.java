/*
 * Forwards string-based calls into the IronSource analytics SDK, using the Unity player's current
 * activity only to reach an application context at init time. Most update methods take a JSON
 * string, flatten its top-level keys into a map with getHashMapFromJsonString, return early when
 * their required key is absent or JSON null, then apply the optional keys to a builder-style SDK
 * object before sending it. Enum-typed arguments arrive as constant names and are converted with
 * valueOf. User info takes a separate path, becoming a list of metadata entries built by
 * getMetaDataListFromJsonString.
 */
package com.ironsource.unity.analyticsandroidbridge;

import android.app.Activity;

import com.ironsource.analyticssdk.ISAnalyticsConfigFile;
import com.ironsource.analyticssdk.IronSourceAnalytics;
import com.ironsource.analyticssdk.appActivity.ISAnalyticsUserActivity;
import com.ironsource.analyticssdk.appProgress.ISAnalyticsProgressState;
import com.ironsource.analyticssdk.appProgress.ISAnalyticsUserProgress;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceAction;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceUpdate;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchase;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadataKey;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ISAnalyticsAndroidBridge
{
	private static final String BRIDGE_VERSION = "0.1.0.0";

	/**
	 * Keys read from the updateProgress JSON payload; lvl1 is required, the rest are optional.
	 */
	private static final String LEVEL1_KEY = "lvl1";
	private static final String LEVEL2_KEY = "lvl2";
	private static final String LEVEL3_KEY = "lvl3";
	private static final String PROGRESS_STATE_KEY = "state";
	private static final String PROGRESS_SCORE_KEY = "score";
	private static final String PROGRESS_ATTEMPT_KEY = "attempt";

	/**
	 * Optional keys of the updateUserResources payload; currency and amount below are also read
	 * there.
	 */
	private static final String ACTION_KEY = "action";
	private static final String PLACEMENT_KEY = "placement";
	private static final String BALANCE_KEY = "balance";
	private static final String USER_ACTION_KEY = "userAction";

	/**
	 * Currency is required by updateUserResources but optional in updateUserPurchase; paid and
	 * category belong to the purchase payload.
	 */
	private static final String CURRENCY_KEY = "currency";
	private static final String AMOUNT_KEY = "amount";
	private static final String PAID_KEY = "paid";
	private static final String CATEGORY_KEY = "category";

	private static final String PURCHASE_ITEM_KEY = "item";

	/**
	 * Only mediation name that updateImpressionData forwards; matching is exact and
	 * case-sensitive.
	 */
	private static final String IRONSOURCE_KEY = "IRONSOURCE";


	/**
	 * Keys of the updateCustomActivity payload, where name is required and property is optional.
	 */
	private static final String  ACTIVITY_PROPERTY_KEY = "property";
	private static final String ACTIVITY_NAME_KEY = "name";


	/**
	 * Top-level keys recognised by getMetaDataListFromJsonString, matched exactly; any other key
	 * is skipped.
	 */
	private static final String IS_SUBSCRIBED_KEY = "IS_SUBSCRIBED";
	private static final String IAP_USER_KEY = "IAP_USER";
	private static final String FIRST_LOGIN_KEY = "FIRST_LOGIN";
	private static final String CREATION_DATE_KEY = "CREATION_DATE";
	private static final String LOGIN_TYPE_KEY = "LOGIN_TYPE";
	private static final String GENDER_KEY = "GENDER";
	private static final String AGE_KEY = "AGE";
	private static final String ACHIEVEMENT_KEY = "ACHIEVEMENT";

	/**
	 * Month, day, then four-digit year, parsed with Locale.US for the two date metadata keys.
	 */
	private static final String DATE_PATTERN = "MM/dd/yyyy";

	//region singleton
	private static class ISAAndroidBridgeHolder
	{ 
		/**
		 * Holder idiom: the shared instance is created when the holder class is first loaded,
		 * which happens on the first getInstance call.
		 */
		static volatile ISAnalyticsAndroidBridge INSTANCE = new ISAnalyticsAndroidBridge();
    }

    public static ISAnalyticsAndroidBridge getInstance()
	{
    	return ISAAndroidBridgeHolder.INSTANCE;
    }

    public ISAnalyticsAndroidBridge()
	{ 
	}
    //endregion

    public Activity getUnityActivity()
	{
		// initWithAppKey requires this to be non-null, so it must run after Unity has set the
		// current activity.
		return UnityPlayer.currentActivity;
	}

	public void initWithAppKey(final String appKey)
	{
		// The application context is passed rather than the activity itself.
		IronSourceAnalytics.initWithAppKey(getUnityActivity().getApplicationContext(), appKey);
	}

	public void setPluginType(final String pluginType, final String pluginVersion, final String pluginFrameworkVersion)
	{
		ISAnalyticsConfigFile.setPluginData(pluginType, pluginVersion, pluginFrameworkVersion);
	}

	public void setAppUserId(final String userId)
	{
		IronSourceAnalytics.setAppUserId(userId);
	}

	public void setAppResources(final String resourcesType, final String [] list)
	{
		// Stays null when the name matches no constant, because valueOf's exception is swallowed;
		// the whole call is then skipped without any report.
		ISAnalyticsResourceType type = null;
		try
		{
			type = ISAnalyticsResourceType.valueOf(resourcesType);
		}
		catch (Exception ex)
		{

		}

		if (type != null)
		{
			List<String> resourcesList = new ArrayList<String>();

			// The array must be non-null; its elements are copied in order into a List for the
			// SDK.
			for(final String str: list)
			{
				resourcesList.add(str);
			}

			IronSourceAnalytics.setAppResources(type, resourcesList);
		}
	}

	public void setUserInfo(final String data)
	{
		// Malformed JSON yields an empty list, which is still passed to the SDK.
		IronSourceAnalytics.setUserInfo(getMetaDataListFromJsonString(data));
	}

	public void setUserPrivacy(final String userPrivacy, final boolean isRestricted, final String reason)
	{
		try
		{
			// If either name matches no constant, valueOf throws before the SDK call, so nothing
			// is sent.
			IronSourceAnalytics.setUserPrivacy(
					ISAnalyticsPrivacyRestriction.valueOf(userPrivacy),
					isRestricted,
					ISAnalyticsReason.valueOf(reason));
		}
		catch (Exception ex)
		{

		}
	}

	public void setIAPSettings(final String purchasingType, final String [] list)
	{

		ISAnalyticsPurchasingType type = null;
		try
		{
			type = ISAnalyticsPurchasingType.valueOf(purchasingType);
		}
		catch (Exception ex)
		{
		}

		if (type != null)
		{
			List<String> purchasingSettings = new ArrayList<String>();

			for(final String str: list)
			{
				purchasingSettings.add(str);
			}

			IronSourceAnalytics.setIAPSettings(type, purchasingSettings);
		}
	}

	public void updateUserResources(final String data)
	{
		// Malformed JSON gives an empty map, so currency is null and the method returns without
		// sending.
		HashMap<String, Object> map = getHashMapFromJsonString(data);

		Object currency = map.get(CURRENCY_KEY);

		// JSONObject.NULL is how an explicit JSON null arrives, so it is treated the same as a
		// missing key.
		if (currency == null || currency.equals(JSONObject.NULL))
		{
			return;
		}

		ISAnalyticsResourceUpdate resourceUpdate = new ISAnalyticsResourceUpdate((String) currency);
		// Amount is read up front because it is applied only through the action key; with no
		// action, or an action other than CONSUMED or GAINED, the amount is dropped. For example,
		// {"currency":"gold","action":"GAINED","amount":5} results in gained(5).
		Object amount = map.get(AMOUNT_KEY);
		// HashMap iteration order is unspecified, so builder calls run in no fixed order; keys
		// without a case, including currency and amount, are ignored here.
		for(Map.Entry<String, Object> item : map.entrySet())
		{
			String key = item.getKey();
			Object value = item.getValue();

			switch (key)
			{
				case PLACEMENT_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						resourceUpdate.placement((String)value);
					}
					break;
				}
				case ACTION_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						// The action must be an exact constant name; valueOf's exception is not
						// caught in this method.
						ISAnalyticsResourceAction action = ISAnalyticsResourceAction.valueOf((String) value);
						if (amount != null && !amount.equals(JSONObject.NULL))
						{
							if (action.equals(ISAnalyticsResourceAction.CONSUMED))
							{
								// The amount must be a whole JSON number within int range for the
								// Integer cast.
								resourceUpdate.consumed((Integer) amount);
							}
							else if (action.equals(ISAnalyticsResourceAction.GAINED))
							{
								resourceUpdate.gained((Integer) amount);
							}
						}
					}
					break;
				}
				case USER_ACTION_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						resourceUpdate.userAction((String) value);
					}
					break;
				}
				case BALANCE_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						// The balance must also be a whole JSON number within int range.
						resourceUpdate.balance((Integer) value);
					}
					break;
				}
			}
		}

		IronSourceAnalytics.updateUserResources(resourceUpdate);
	}

	public void updateProgress(final String data)
	{
		// A missing or null lvl1, or malformed JSON, ends the call before anything is sent.
		HashMap<String, Object> map = getHashMapFromJsonString(data);

		Object level1 = map.get(LEVEL1_KEY);

		if (level1 == null || level1.equals(JSONObject.NULL))
		{
			return;
		}

		ISAnalyticsUserProgress progressUpdate = new ISAnalyticsUserProgress((String) level1);

		for(Map.Entry<String, Object> item : map.entrySet())
		{
			String key = item.getKey();
			Object value = item.getValue();

			switch (key)
			{
				case LEVEL2_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						progressUpdate.level2((String) value);
					}
					break;
				}
				case LEVEL3_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						progressUpdate.level3((String) value);
					}
					break;
				}
				case PROGRESS_STATE_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						// The state must be an exact ISAnalyticsProgressState constant name,
						// because valueOf's exception is not caught here.
						progressUpdate.state(ISAnalyticsProgressState.valueOf((String) value));
					}
					break;
				}
				case PROGRESS_SCORE_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						// Score and attempt are cast to Integer, so both must be whole numbers
						// within int range.
						progressUpdate.score((Integer) value);
					}
					break;
				}
				case PROGRESS_ATTEMPT_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						progressUpdate.attempt((Integer) value);
					}
					break;
				}
			}
		}
		IronSourceAnalytics.updateProgress(progressUpdate);
	}

	public void updateUserPurchase(final String data)
	{
		HashMap<String, Object> map = getHashMapFromJsonString(data);

		Object purchaseItem = map.get(PURCHASE_ITEM_KEY);

		if (purchaseItem == null || purchaseItem.equals(JSONObject.NULL))
		{
			return;
		}

		// The item name is required; currency, paid and category are optional extras.
		ISAnalyticsInAppPurchase inAppPurchase = new ISAnalyticsInAppPurchase((String) purchaseItem);

		for(Map.Entry<String, Object> item : map.entrySet())
		{
			String key = item.getKey();
			Object value = item.getValue();

			switch (key)
			{
				case CURRENCY_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						inAppPurchase.currency((String) value);
					}
					break;
				}
				case PAID_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						// Any JSON number is accepted: it goes through double and BigDecimal to
						// float, so 4.99 becomes 4.99f and an integer 5 becomes 5.0f.
						float paid = BigDecimal.valueOf(((Number)value).doubleValue()).floatValue();
						inAppPurchase.paid(paid);
					}
					break;
				}
				case CATEGORY_KEY:
				{
					if (!value.equals(JSONObject.NULL))
					{
						inAppPurchase.fromCategory((String) value);
					}
					break;
				}
			}
		}
		IronSourceAnalytics.updateUserPurchase(inAppPurchase);
	}

	public void updateImpressionData(final String mediation, final String data)
	{
		HashMap<String, Object> map = getHashMapFromJsonString(data);
		// The flattened map is rewrapped as a JSONObject; malformed data therefore forwards empty
		// properties.
		JSONObject properties = new JSONObject(map);

		// Any mediation name other than IRONSOURCE matches no case and sends nothing.
		switch (mediation)
		{
			case IRONSOURCE_KEY:
			{
				IronSourceAnalytics.updateImpressionData(ISAnalyticsMediationName.IRONSOURCE, properties);
				break;
			}
		}
	}

	public void updateCustomActivity(final String data)
	{
		HashMap<String, Object> map = getHashMapFromJsonString(data);
		Object name = map.get(ACTIVITY_NAME_KEY);

		if (name == null || name.equals(JSONObject.NULL))
		{
			return;
		}

		Object property = map.get(ACTIVITY_PROPERTY_KEY);
		// Name is cast to String, so a non-string JSON name fails here.
		ISAnalyticsUserActivity userActivity = new ISAnalyticsUserActivity((String)name);
		if (property != null && !property.equals(JSONObject.NULL))
		{
			userActivity.property((String)property);
		}
		IronSourceAnalytics.updateCustomActivity(userActivity);
	}

    public String getSdkVersion()
	{
    	return IronSourceAnalytics.getSdkVersion();
    }

	/**
	 * Parses user-info JSON into SDK metadata entries. A value of the wrong type makes a getter
	 * throw JSONException, which ends the loop, so only the entries collected before it are
	 * returned.
	 */
	public List<ISAnalyticsMetadata> getMetaDataListFromJsonString(final String jsonString)
	{
		List<ISAnalyticsMetadata> list = new ArrayList<>();

		JSONObject jObject = null;
		try
		{
			jObject = new JSONObject(jsonString);

			Iterator<String> iter = jObject.keys();
			while (iter.hasNext())
			{
				String key = iter.next();

				switch (key)
				{
					case IS_SUBSCRIBED_KEY:
					{
						list.add(new ISAnalyticsMetadata(ISAnalyticsMetadataKey.IS_SUBSCRIBED, jObject.getBoolean(key)));
						break;
					}
					case IAP_USER_KEY:
					{
						list.add(new ISAnalyticsMetadata(ISAnalyticsMetadataKey.IAP_USER, jObject.getBoolean(key)));
						break;
					}
					case ACHIEVEMENT_KEY:
					{
						list.add(new ISAnalyticsMetadata(ISAnalyticsMetadataKey.ACHIEVEMENT, jObject.getString(key)));
						break;
					}
					case AGE_KEY:
					{
						// getInt also accepts numeric strings and truncates fractional numbers, as
						// the org.json getters coerce.
						list.add(new ISAnalyticsMetadata(ISAnalyticsMetadataKey.AGE, jObject.getInt(key)));
						break;
					}
					case GENDER_KEY:
					{
						// An unrecognised gender name maps to null and adds no entry.
						ISAnalyticsMetadata.GENDER gender = getGenderMetaData(jObject.getString(key));
						if (gender != null)
						{
							list.add(new ISAnalyticsMetadata(gender));
						}
						break;
					}
					case LOGIN_TYPE_KEY:
					{
						// An unrecognised login type likewise adds no entry.
						ISAnalyticsMetadata.LOGIN_TYPE_VALUE loginTypeValue = getLoginTypeMetaData(jObject.getString(key));
						if (loginTypeValue != null)
						{
							list.add(new ISAnalyticsMetadata(loginTypeValue));
						}
						break;
					}
					case CREATION_DATE_KEY:
					{
						String dateStr = jObject.getString(key);
						// A new formatter is made for each use, so no SimpleDateFormat instance is
						// shared between calls. It stays lenient by default, so an out-of-range
						// month rolls over instead of failing.
						DateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
						try
						{
							Date d = format.parse(dateStr);
							list.add(new ISAnalyticsMetadata(ISAnalyticsMetadataKey.CREATION_DATE, d));
						}
						catch (Exception ex)
						{

						}

						break;
					}
					case FIRST_LOGIN_KEY:
					{

						String dateStr = jObject.getString(key);
						DateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
						try
						{
							Date d = format.parse(dateStr);
							list.add(new ISAnalyticsMetadata(ISAnalyticsMetadataKey.FIRST_LOGIN, d));
						}
						catch (Exception ex)
						{

						}
						break;
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns null instead of throwing when the name matches no constant or is null.
	 */
	private ISAnalyticsMetadata.GENDER getGenderMetaData(String value)
	{
		ISAnalyticsMetadata.GENDER gender= null;
		try
		{
			gender = ISAnalyticsMetadata.GENDER.valueOf(value);
		}
		catch (Exception ex)
		{
		}
		return gender;

	}

	/**
	 * Same null-on-failure rule as getGenderMetaData, for login types.
	 */
	private ISAnalyticsMetadata.LOGIN_TYPE_VALUE getLoginTypeMetaData(String value)
	{
		ISAnalyticsMetadata.LOGIN_TYPE_VALUE loginType = null;
		try
		{
			loginType = ISAnalyticsMetadata.LOGIN_TYPE_VALUE.valueOf(value);
		}
		catch (Exception ex)
		{

		}
		return loginType;

	}

	/**
	 * Copies only the top-level keys; nested objects and arrays stay as JSONObject and JSONArray,
	 * and JSON null is kept as JSONObject.NULL, which callers check for. Malformed input fails in
	 * the constructor, so the map comes back empty.
	 */
	public HashMap<String, Object> getHashMapFromJsonString(String jsonString)
	{
		JSONObject jObject = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		try
		{
			jObject = new JSONObject(jsonString);

			Iterator<String> iter = jObject.keys();
			while (iter.hasNext())
			{
				String key = iter.next();
				map.put(key, jObject.get(key));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return map;
	}
}
