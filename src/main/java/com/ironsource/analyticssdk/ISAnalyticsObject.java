/*
 * Holds the state behind the static analytics API and splits its calls into two phases gated by
 * the static isInitialized flag. Before init, the setters collect the user id, app resources, IAP
 * settings and user metadata; once init has succeeded they refuse with a log message.
 * initWithAppKey builds the component graph once: config file, storage, events manager, session
 * manager, heart-beat timer and initializer, wiring the session manager, timer and init data
 * manager as listeners of the init response and of background changes. The update methods work
 * only after init: each checks its input, builds an EventData tagged with the current session id,
 * and hands it to the events manager. Privacy settings are accepted in either phase.
 */
package com.ironsource.analyticssdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.analyticssdk.appActivity.ISAnalyticsUserActivity;
import com.ironsource.analyticssdk.appProgress.ISAnalyticsUserProgress;
import com.ironsource.analyticssdk.appResources.ISAnalyticsAppResourcesManager;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceAction;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceType;
import com.ironsource.analyticssdk.appResources.ISAnalyticsResourceUpdate;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventIds;
import com.ironsource.analyticssdk.eventsbatch.ISAnalyticsEventsManager;
import com.ironsource.analyticssdk.heartBeat.ISAnalyticsHeartBeatReportRunnable;
import com.ironsource.analyticssdk.heartBeat.ISAnalyticsHeartBeatTimer;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchase;
import com.ironsource.analyticssdk.iap.ISAnalyticsInAppPurchaseSettingsManager;
import com.ironsource.analyticssdk.iap.ISAnalyticsPurchasingType;
import com.ironsource.analyticssdk.impressionData.ISAnalyticsMediationName;
import com.ironsource.analyticssdk.lifecycle.ISAnalyticsApplicationLifecycleManager;
import com.ironsource.analyticssdk.lifecycle.ISAnalyticsBackgroundManager;
import com.ironsource.analyticssdk.model.DeviceInfo;
import com.ironsource.analyticssdk.repository.ISAnalyticsDeviceInfoRepository;
import com.ironsource.analyticssdk.repository.ISAnalyticsInitConfigurationRepository;
import com.ironsource.analyticssdk.repository.ISAnalyticsInitDataObjectManager;
import com.ironsource.analyticssdk.repository.ISAnalyticsPreInitConfigRepository;
import com.ironsource.analyticssdk.session.ISAnalyticsSessionManager;
import com.ironsource.analyticssdk.userInfo.ISAnalyticsMetadata;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsPrivacyRestriction;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsReason;
import com.ironsource.analyticssdk.userPrivacy.ISAnalyticsUserPrivacyManager;
import com.ironsource.analyticssdk.validator.InitValidator;
import com.ironsource.analyticssdkeventsmodule.EventData;
import com.ironsource.analyticssdkeventsmodule.IDataBaseStorage;
import com.ironsource.analyticssdkeventsmodule.IEventsDataBaseStorage;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsDbHelper;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsEventsDataBaseStorageManager;
import com.ironsource.analyticssdkeventsmodule.ISAnalyticsEventsStorage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

class ISAnalyticsObject {

     /**
      * Application context kept for updateUserPurchase, which writes purchase dates to shared
      * preferences after init.
      */
     private Context mAppContext;
     private ISAnalyticsEventsManager mEventsManager;
     private ISAnalyticsHeartBeatReportRunnable mHeartBeatReportTask;
     private ISAnalyticsApplicationLifecycleManager mApplicationLifecycleManager;
     private ISAnalyticsBackgroundManager mBackgroundManager;
     private ISAnalyticsSessionManager mSessionManager;
     private ISAnalyticsDbHelper mDbHelper;
     private IDataBaseStorage mDataBaseStorage;
     private IEventsDataBaseStorage mEventsDataBaseStorage;
     /**
      * Stays null unless setAppResources ran before init; init passes it on as it is, and
      * updateUserResources treats null as having no registered resources.
      */
     private ISAnalyticsAppResourcesManager appResourcesManager;
     /**
      * Held here until initWithAppKey copies it into the config file; changes after init are
      * refused.
      */
     private String appUserId;
     /**
      * Static and volatile: written once, at the end of a successful init, and read without
      * locking by the setters and update methods, so that write also makes the fields built during
      * init visible to them.
      */
     private static volatile boolean isInitialized;
     /**
      * Created eagerly and final so the pre-init setters can fill these before the components that
      * read them exist; init hands these same instances on.
      */
     private final ISAnalyticsPreInitConfigRepository mPreInitConfigRepo = new ISAnalyticsPreInitConfigRepository();
     private final ISAnalyticsUserPrivacyManager mUserPrivacyManager = new ISAnalyticsUserPrivacyManager();
     private final ISAnalyticsInAppPurchaseSettingsManager mIAPSettingsManager = new ISAnalyticsInAppPurchaseSettingsManager();

     /**
     * initializes all sdk components, only once
     * @param appContext     {@link Context}
     * @param appKey         {@link String}
     */
    synchronized void initWithAppKey(Context appContext, String appKey) {

        // A failed validation returns without setting the flag, so init can be retried later with
        // a valid context or key.
        if (!isInitialized) {
            // run init validator
            InitValidator initValidator = new InitValidator();

            if (!initValidator.isValidContext(appContext)) {
                // no context
                return;
            }

            if (!initValidator.isValidAppKey(appKey)) {
               // no app key
                return;
            }

            // Only the application context is stored, so later purchase calls do not depend on the
            // context object the caller passed in.
            mAppContext= appContext.getApplicationContext();

            // create threadsPool
            ExecutorService threadsPool = Executors.newFixedThreadPool(2);

            // create isAnalyticsConfigFile
            ISAnalyticsConfigFile isAnalyticsConfigFile = new ISAnalyticsConfigFile(appContext, appKey, mPreInitConfigRepo);

            // Only a user id set before this call is applied; an empty or never-set id leaves the
            // config file's user id null.
            if (!TextUtils.isEmpty(appUserId)){
                isAnalyticsConfigFile.setAppUserId(appUserId);
            }

            // Create Device Info Repository
            ISAnalyticsDeviceInfoRepository deviceInfoRepository = new ISAnalyticsDeviceInfoRepository(threadsPool);

            //creating database and storage instances
            this.mDbHelper = new ISAnalyticsDbHelper(appContext.getApplicationContext());
            // One storage object serves both as the raw database storage and as the backing store
            // of the events storage manager.
            ISAnalyticsEventsStorage eventsStorage = new ISAnalyticsEventsStorage(mDbHelper);
            this.mDataBaseStorage = eventsStorage;
            this.mEventsDataBaseStorage = new ISAnalyticsEventsDataBaseStorageManager(eventsStorage);

            // get device info
            DeviceInfo deviceInfo = deviceInfoRepository.getDeviceData(appContext);
             //creating BaseDao object
             ISAnalyticsEventBaseDao baseDao = new ISAnalyticsEventBaseDao(
                     isAnalyticsConfigFile,
                     deviceInfo,
                     mPreInitConfigRepo,
                     mUserPrivacyManager);

             // Shares the two-thread pool with the device-info repository; its default
             // configuration seeds the events manager, session manager and heart-beat timer so
             // they can run before any init response arrives.
             ISAnalyticsInitConfigurationRepository initConfigRepository = new ISAnalyticsInitConfigurationRepository(
                     isAnalyticsConfigFile,
                     threadsPool,
                     appResourcesManager,
                     mIAPSettingsManager
             );

             //creating ISAnalyticsEventsManager object
             mEventsManager = new ISAnalyticsEventsManager(
                     appContext,
                     mEventsDataBaseStorage,
                     baseDao,
                     initConfigRepository.getDefaultConfiguration());

             // initialize application lifecycle manager
             mApplicationLifecycleManager = new ISAnalyticsApplicationLifecycleManager(appContext);

             // initialize background status manager
             mBackgroundManager = new ISAnalyticsBackgroundManager(appContext);

             // add background status manager to application life cycle manager listeners
             mApplicationLifecycleManager.addListener(mBackgroundManager);

             //creating ISAnalyticsInitializer
             ISAnalyticsInitializer initializer = new ISAnalyticsInitializer(
                     isAnalyticsConfigFile,
                     initConfigRepository,
                     mEventsManager);

             //creating session manager and starting the session
             mSessionManager = new ISAnalyticsSessionManager(mEventsManager);
             // The session gets default parameters and starts before performInit, because
             // performInit is given the current session id; the session manager then listens for
             // the real init parameters.
             mSessionManager.updateInitParams(initConfigRepository.getDefaultConfiguration());
             mSessionManager.startSession();
             initializer.addInitResponseParamsListener(mSessionManager);

             // add session manager to background manager listeners
             mBackgroundManager.addListener(mSessionManager);

             // initialize heart beat report Runnable
             mHeartBeatReportTask = new ISAnalyticsHeartBeatReportRunnable(mSessionManager, mEventsManager);

             // initialize heart beat timer
             ISAnalyticsHeartBeatTimer heartBeatTimer = new ISAnalyticsHeartBeatTimer(mHeartBeatReportTask);
             // The timer starts on default parameters; registering it with the background manager
             // and the initializer lets it react to app state changes and to the init response.
             heartBeatTimer.updateInitResponse(initConfigRepository.getDefaultConfiguration());
             heartBeatTimer.startTimer();

             // add heart beat timer to background manager listeners
             mBackgroundManager.addListener(heartBeatTimer);

             // add heart beat timer to init response listeners
             initializer.addInitResponseParamsListener(heartBeatTimer);

             // creating ISAnalyticsInitDataObjectManager
             ISAnalyticsInitDataObjectManager initDataObjectManager =
                     new ISAnalyticsInitDataObjectManager(
                             appResourcesManager,
                             isAnalyticsConfigFile,
                             mIAPSettingsManager);

             // All init response listeners are added before performInit starts, so none of them
             // misses the response parameters.
             initializer.addInitResponseParamsListener(initDataObjectManager);

             // starting init initializations
             initializer.performInit(appContext, mSessionManager.getCurrentSessionId(), appResourcesManager);

             // Set last, so an update method that sees the flag as true also sees every component
             // built above.
             isInitialized = true;
        }
    }

    public void setAppUserId(String appUserId) {
         if (isInitialized){
             Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "SDK already initialized, please set User Id before calling init");
             return;
         }
        InitValidator initValidator = new InitValidator();

        // An invalid id is dropped with a log message, and any earlier valid id is kept.
        if (!initValidator.isValidAnalyticsUserId(appUserId)) {
            // invalid user id
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "user id is not valid");
            return;
        }
        this.appUserId = appUserId;
    }

    public void setAppResources(ISAnalyticsResourceType resourceType, List<String> resources) {
        if (isInitialized){
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "SDK already initialized, please set app resource before calling init");
            return;
        }

        // The manager is created before the empty-list check, so even a null or empty list leaves
        // a non-null manager for init to use.
        if (appResourcesManager == null) {
            appResourcesManager = new ISAnalyticsAppResourcesManager();
        }

        if (resources == null || resources.isEmpty()) {
            return;
        }

        InitValidator initValidator = new InitValidator();

        for (String resource : resources) {
            // Invalid entries are skipped one by one; the valid entries from the same list are
            // still registered.
            if (initValidator.isValidAnalyticsString(resource)) {
                appResourcesManager.setAppResource(resourceType, resource);
            }
        }
    }

    public void setUserInfo(List<ISAnalyticsMetadata> infoList) {
        if (isInitialized) {
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "SDK already initialized, please set User Info before calling init");
            return;
        }

        // The same repository is later passed to the config file and the event base object during
        // init.
        mPreInitConfigRepo.addMetaDataList(infoList);
    }

    /**
     * Not gated by isInitialized, so privacy restrictions can change before or after init.
     */
    public void setUserPrivacy(ISAnalyticsPrivacyRestriction restriction, boolean isEnabled, ISAnalyticsReason reason){
        mUserPrivacyManager.setPrivacyRestriction(restriction, isEnabled, reason);
    }

    public void setIAPSettings(ISAnalyticsPurchasingType purchasingType, List<String> settingsList) {
        if (isInitialized) {
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "SDK already initialized, please set IAP Settings before calling init");
            return;
        }

        if (settingsList == null || settingsList.isEmpty()) {
            return;
        }

        InitValidator initValidator = new InitValidator();

        // All-or-nothing: a single invalid value rejects the whole list. Example: a list of three
        // settings with one invalid entry adds none of the three.
        for (String setting : settingsList) {
            if (!initValidator.isValidAnalyticsString(setting)) {
                Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "One or more values are not valid");
                return;
            }
        }

        mIAPSettingsManager.addIAPSettings(purchasingType, settingsList);
    }

    public void updateUserResources (ISAnalyticsResourceUpdate resourceUpdate) {
        if (!isInitialized) {
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "SDK isn't initialized, please call updateUserResource after init");
            return;
        }

        if (resourceUpdate == null) {
            return;
        }
        // 300 for a registered app resource, 301 otherwise
        int eventType;
        // With no resources set before init the manager is null, so every update becomes the error
        // event type; the payload is built the same way in both cases.
        if (appResourcesManager != null && appResourcesManager.isAppResourcesExist(resourceUpdate)) {
            eventType = ISAnalyticsEventIds.UPDATE_USER_RESOURCES_EVENT;
        } else {
            eventType = ISAnalyticsEventIds.UPDATE_USER_RESOURCES_ERROR_EVENT;
        }

        // Each event carries the session id that is current at the moment of the call.
        EventData eventData = new EventData(eventType, mSessionManager.getCurrentSessionId());
        ISAnalyticsResourceAction action = resourceUpdate.getAction();
        // A null action only omits the action key; the other five fields are added whatever their
        // values.
        if (action != null) {
            eventData.extend(ISAnalyticsConstants.RESOURCE_ACTION_KEY, action.getValue());
        }

        eventData.extend(ISAnalyticsConstants.RESOURCE_AMOUNT_KEY, resourceUpdate.getAmount());
        eventData.extend(ISAnalyticsConstants.RESOURCE_CURRENCY_KEY, resourceUpdate.getCurrency());
        eventData.extend(ISAnalyticsConstants.RESOURCE_PLACEMENT_KEY, resourceUpdate.getPlacement());
        eventData.extend(ISAnalyticsConstants.USER_ACTION_KEY, resourceUpdate.getUserAction());
        eventData.extend(ISAnalyticsConstants.RESOURCE_BALANCE_KEY, resourceUpdate.getBalance());

        mEventsManager.log(eventData);

    }

    public void updateProgress (ISAnalyticsUserProgress userProgress) {
        if (!isInitialized) {
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "SDK isn't initialized, please call updateProgress after init");
            return;
        }

        if (userProgress == null) {
            return;
        }

        // progression event
        EventData eventData = new EventData(ISAnalyticsEventIds.UPDATE_PROGRESS_EVENT, mSessionManager.getCurrentSessionId());

        // A null state omits only the state key; the levels, score and attempts are added as
        // given.
        if (userProgress.getState() != null) {
            eventData.extend(ISAnalyticsConstants.PROGRESS_STATE_KEY, userProgress.getState().getValue());
        }

        eventData.extend(ISAnalyticsConstants.LEVEL_1_KEY, userProgress.getLevel1());
        eventData.extend(ISAnalyticsConstants.USER_SCORE_KEY, userProgress.getScore());
        eventData.extend(ISAnalyticsConstants.LEVEL_ATTEMPTS_KEY, userProgress.getAttempt());
        eventData.extend(ISAnalyticsConstants.LEVEL_2_KEY, userProgress.getLevel2());
        eventData.extend(ISAnalyticsConstants.LEVEL_3_KEY, userProgress.getLevel3());

        mEventsManager.log(eventData);

    }

    public void updateUserPurchase(ISAnalyticsInAppPurchase purchaseUpdate) {
        if (!isInitialized) {
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "SDK isn't initialized, please call updateUserPurchase after init");
            return;
        }

        if (purchaseUpdate == null) {
            return;
        }

        // 500 for a purchase matching the IAP settings, 501 otherwise
        int eventType;

        // Matching decides only the event type; the purchase is still logged and the purchase
        // dates saved when no setting matches.
        if (mIAPSettingsManager.isIAPSettingsExist(purchaseUpdate)) {
            eventType = ISAnalyticsEventIds.UPDATE_USER_PURCHASE_EVENT;
        } else {
            eventType = ISAnalyticsEventIds.UPDATE_USER_PURCHASE_ERROR_EVENT;
        }

        EventData eventData = new EventData(eventType, mSessionManager.getCurrentSessionId());

        eventData.extend (ISAnalyticsConstants.PURCHASE_ITEM, purchaseUpdate.getPurchasedItem());
        eventData.extend (ISAnalyticsConstants.PURCHASE_PLACEMENT, purchaseUpdate.getPurchasedPlacement());
        eventData.extend (ISAnalyticsConstants.PURCHASE_ITEM_CATEGORY, purchaseUpdate.getCategory());
        eventData.extend (ISAnalyticsConstants.PURCHASE_PAID_AMOUNT, purchaseUpdate.getPaidAmount());
        eventData.extend (ISAnalyticsConstants.PURCHASE_CURRENCY, purchaseUpdate.getCurrency());
        // The last-purchase date is saved on every purchase, and the first-time value put in the
        // event is whatever savePurchaseFirstTime returns; both preference writes happen before
        // the event is logged.
        ISAnalyticsUtils.saveLastUserPurchaseDate(mAppContext);
        eventData.extend (ISAnalyticsConstants.PURCHASE_FIRST_TIME, ISAnalyticsUtils.savePurchaseFirstTime(mAppContext));

        mEventsManager.log(eventData);
    }

    public void updateImpressionData (ISAnalyticsMediationName mediationName, JSONObject jsonObject) {
        if (!isInitialized) {
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "SDK isn't initialized, please call updateImpressionData after init");
            return;
        }

        if (jsonObject == null) {
            return;
        }

        // impression event
        EventData eventData = new EventData(ISAnalyticsEventIds.UPDATE_IMPRESSION_DATA_EVENT, mSessionManager.getCurrentSessionId());

        // The mediation name is optional and sent as its toString text, while the impression JSON
        // object is required.
        if (mediationName != null) {
            eventData.extend(ISAnalyticsConstants.MEDIATION_NAME_KEY, mediationName.toString());
        }

        eventData.extend(ISAnalyticsConstants.IMPRESSION_DATA_KEY, jsonObject);

        mEventsManager.log(eventData);
    }

    public void updateCustomActivity (ISAnalyticsUserActivity userActivity) {
        if (!isInitialized) {
            Log.d(ISAnalyticsConstants.IRONSOURCE_ANALYTICS_KEYWORD, "SDK isn't initialized, please call logActivity after init");
            return;
        }

        if (userActivity == null) {
            return;
        }

        // custom activity event
        EventData eventData = new EventData(ISAnalyticsEventIds.LOG_ACTIVITY_EVENT, mSessionManager.getCurrentSessionId());

        // Property and name are added as given, with no validation at this point.
        eventData.extend(ISAnalyticsConstants.ATTRIBUTE_KEY, userActivity.getProperty());
        eventData.extend(ISAnalyticsConstants.ACTIVITY_NAME_KEY, userActivity.getName());

        mEventsManager.log(eventData);
    }
}
