/*
 * Acts as the single shared hub of a game login and payment SDK. It holds the current Android
 * context, activity, layout and fragment, builds signed parameter maps for each numbered server
 * interface, and passes them to AsyncNetworking. A tap goes through onClick: repeated taps are
 * throttled, getEditText reads and validates the current fragment's fields, one builder method
 * fills postParam, and sendToAsync sends it. Every builder adds an "interface" code, a seconds
 * timestamp, an "extra" JSON string and a "validate" signature cut from an MD5 over the joined
 * fields plus the sign key. isSuccess stores reply values encrypted in the "saveDataLocal"
 * preferences, so setContext must be called before any storage, message or network method.
 */
package generalClass;

import LinkedList.GameSDKLinkedList;
import LinkedList.GoogleProduct;

import MGOFacebook.MGOFacebook_2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvinia.loginsdk.LoginFragment;
import com.syvinia.loginsdk.register.LoginWithUpgradeVistor;
import com.syvinia.loginsdk.register.RegisterNormalAcc;
import com.syvinia.preferences.ChangePasswordFragment;

import font.CustomFont;

import galdeBex.GoogleBillingPayment;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import statistic.Statistic;

import valtavia.IPlugin;

public class GameSDK implements View.OnClickListener {

    /**
     * Every preference, resource and Toast call goes through this, so it must be set before any of
     * them runs.
     */
    private Context context;
    private Activity activity;
    private Layout layout;


    //-- UI (fragment)
    private Redirect redirect = new Redirect(); //default redirect controller
    /**
     * getEditText casts this to a concrete fragment class chosen by the clicked button id, so it
     * must be the screen that owns that button.
     */
    private Fragment fragment = null; //current UI fragment
    //--

    private HashMap<String, String> postParam = new HashMap<String, String>();
    /**
     * Sent as "userFrom" in most requests and included in their signatures.
     */
    private String userFrom = "android";
    /**
     * Reset to "mgo" by getEditText, set to "fb" by authFBLogin, and restored from the saved
     * "source" by authToken. It goes into the extra JSON and is saved as "source" after a
     * successful reply.
     */
    private String loginFrom = "mgo";

    private String action = "person";
    /**
     * Appended last to every signature string through getKey, so the receiving side must use the
     * same key to rebuild "validate".
     */
    private String key = "YOUR_SIGN_KEY";

    private String accName = "";
    private IPlugin plugin;
    private String errorParam;

    /**
     * Keys copied from a successful reply into local storage; getSaveInClient(i) indexes this
     * array, so valid indexes are 0 to 2.
     */
    private String[] saveInClient = {"token", "uid", "isUpgrade"};
    /**
     * Filled by isExistsToken from storage and read by authToken when it builds interface 6.
     */
    private String token;

    private String androidID;
    private String apiExtra;
    /**
     * Account of the request in progress. isSuccess saves it as "gameacc" only after status 1, and
     * "0" marks a visitor.
     */
    private String gameacc = "0"; //default value

    DataFormat dataFormat = new DataFormat();

    //--

    private LinkedList<GameSDKLinkedList> gameSDKLinkedList = new LinkedList<GameSDKLinkedList>();
    private Button button;

    /**
     * elapsedRealtime of the last accepted click, shared by both getFastClick overloads.
     */
    private long mLastClickTime = 0;
    /**
     * Milliseconds within which a second click counts as too fast.
     */
    private int fastClickTime = 1000;
    /**
     * Milliseconds a button stays disabled once clickTimes is used up.
     */
    private int enableClickTime = 30000;
    /**
     * Click budget, decremented by fast clicks and by every isEnableClick call, and reset to 100
     * when a disabled button comes back.
     */
    private int clickTimes = 100;

    //MGO global data
    private GameInfo gameInfo;
    private GoogleProduct googleProduct; //Purchase item info
    private GoogleBillingPayment googleBillingPayment; //Payment control
    private LogCatDebug logCatDebug = new LogCatDebug();

    /**
     * Used only by getKey for a debug log; encrypt and decrypt create a new Encrypt on each call.
     */
    private Encrypt encryptObj = new Encrypt();
    private MGOFacebook_2 mgoFacebook = new MGOFacebook_2();
    private MgoConfig mgoConfig;
    private Statistic statistic;

    CustomFont customFont = new CustomFont();

    /**
     * Lazy holder: the JVM initialises Holder, and so builds the one GameSDK, on the first
     * getInstance call only, with class-initialisation locking making that creation thread-safe.
     */
    private static class Holder {
        static final GameSDK INSTANCE = new GameSDK();
    }

    public static GameSDK getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Runs once, before any context is set, so nothing here may touch preferences or resources;
     * setAndroidID reads only Build fields.
     */
    private GameSDK() {
        //init settings
        initMgoConfig();
        initStatistic();
        initMgoFacebook();

        setAndroidID(); //android ID
    }

    //
    public void setTextViewCustomFont(LinkedList<TextView> word, AssetManager assetManager) {
        // Fonts are loaded through the given AssetManager, which the caller supplies because this
        // object may have no context yet.
        customFont.setTextViewCustomFont(word, assetManager);
    }

    //--------------------
    public void setStatistic(Statistic statistic) {
        this.statistic = statistic;
    }

    public Statistic getStatistic() {
        return this.statistic;
    }

    public void initStatistic() {
        statistic = new Statistic();
    }

    public void initMgoFacebook() {
    }

    public MGOFacebook_2 getMGOFacebook() {
        return this.mgoFacebook;
    }

    public String getFBid() {
        // Both Facebook getters delegate to the instance created in the field initialiser.
        return this.getMGOFacebook().getFBid();
    }

    public String getFBAccessToken() {
        return this.getMGOFacebook().getFBAccessToken();
    }

    //--------------------
    public void initMgoConfig() {
        mgoConfig = new MgoConfig();
    }

    public MgoConfig getMgoConfig() {
        return this.mgoConfig;
    }

    //--------------------

    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    public String getLoginFrom() {
        return this.loginFrom;
    }

    //--------------------

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public GameInfo getGameInfo() {
        return this.gameInfo;
    }

    //-------------------
    private void setGameAcc(String gameacc) {
        this.gameacc = gameacc;
    }

    private String getGameAcc() {
        return this.gameacc;
    }
    //-------------------

    public LogCatDebug getLogCatDebug() {
        return logCatDebug;
    }

    public void debug(String tag, String str) {
        logCatDebug.debug(tag, str);
    }

    //-------------------

    public void setGoogleProduct(GoogleProduct googleProduct) {
        this.googleProduct = googleProduct;
    }

    public GoogleProduct getGoogleProduct() {
        // Reads the product through the billing payment object, so setGoogleBillingPayment must
        // have been called first.
        return getGoogleBillingPayment().getGoogleProduct();
    }

    //-------------------

    public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment) {
        this.googleBillingPayment = googleBillingPayment;
    }

    public GoogleBillingPayment getGoogleBillingPayment() {
        return this.googleBillingPayment;
    }

    public String getPurchaseTime() {
        // This and the other purchase getters dereference getPurchase(), so a purchase must
        // already be attached to the billing payment.
        return String.valueOf(getGoogleBillingPayment().getPurchase().getPurchaseTime());
    }

    public String getPurchaseStatus() {
        return getGoogleBillingPayment().getPurchaseStatus();
    }

    public String getGameStatus() {
        return String.valueOf(getGoogleBillingPayment().getGameStatus());
    }

    public String getOrderId() {
        return getGoogleBillingPayment().getPurchase().getOrderId();
    }

    public String getTransactionNumber() {
        return getGoogleBillingPayment().getTransactionNumber();
    }

    public String getPurchaseSignature() {
        return getGoogleBillingPayment().getPurchase().getSignature();
    }

    public String getPurchaseOriginalJson() {
        return getGoogleBillingPayment().getPurchase().getOriginalJson();
    }

    public String getProductId() {
        // Takes the product id at index 0 as the purchased item.
        return getGoogleProduct().getId(0);
    }

    public String getPrice() {
        return getGoogleProduct().getSkuDetails().getPrice();
    }

    public String getGamepoint() {
        return String.valueOf(getGoogleProduct().getGamepoint());
    }

    //-------------------

    public String getRoleId() {
        return getGameInfo().getRoleId();
    }

    public String getServerId() {
        return getGameInfo().getServerId();
    }

    //-------------------

    /**
     * UI Context
     **/
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }

    //-------------------


    /**
     * UI Class
     **/
    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public Layout getLayout() {
        return this.layout;
    }

    //-------------------

    /**
     * UI redirect controller class
     **/
    public void setRedirect(GameSDK gameSDK) {
        // Keeps the default Redirect instance and only hands it a GameSDK to call back.
        redirect.setGameSDK(gameSDK);
    }

    public Redirect getRedirect() {
        return this.redirect;
    }

    //-------------------

    /**
     * UI Fragment
     **/
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return this.fragment;
    }
    //-------------------

    /**
     * FragmentPagerAdapter
     **/
    public Fragment getFragment(int position) {
        // Looks the fragment up by pager position in the adapter's static registry, apart from the
        // single fragment field above.
        return SmartFragmentStatePagerAdapter.getRegisteredFragment(position);
    }

    //-------------------

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getAccName() {
        return this.accName;
    }

    public String getUserFrom() {
        return this.userFrom;
    }

    public String getAction() {
        return this.action;
    }

    public String getKey() {
        encryptObj.setContext(getContext());
        debug("encrypt", "ToByteString111 : " + encryptObj.getByteString());
        return this.key;
    }

    public DataFormat getDataFormat() {
        return this.dataFormat;
    }

    public LinkedList<GameSDKLinkedList> getGameSDKLinkedList() {
        return this.gameSDKLinkedList;
    }

    public void setButton(Button button) {
        // Each call appends a new list entry, even for a button already added, and also records it
        // as the fallback for getButton.
        GameSDKLinkedList gameSDKList = new GameSDKLinkedList();
        gameSDKList.setButton(button);
        this.gameSDKLinkedList.add(gameSDKList);
        this.button = button;
    }

    public Button getButton(int buttonId) {
        // Linear search that returns the first entry whose id matches. With buttons of ids 5 and 7
        // added in that order, getButton(9) finds no match and returns the id-7 button, because it
        // was added last.
        for (int i = 0; i < getGameSDKLinkedList().size(); i++) {
            if (this.getGameSDKLinkedList().get(i).getButtonId() == buttonId) {
                return this.getGameSDKLinkedList().get(i).getButton();
            }
        }
        // Null if setButton was never called.
        return this.button;
    }



    //-------------------

    /**
     * IPlugin Class
     **/
    public void setIPlugin(IPlugin plugin) {
        this.plugin = plugin;
    }

    public IPlugin getIPlugin() {
        return this.plugin;
    }

    //-------------------

    public String getMgoUid() {
        return getSaveData("uid");
    }

    public String getMgoToken() {
        return getSaveData("token");
    }

    public String getMgoAcc() {
        // Read through getSaveData, so the stored value is decrypted before the "0" comparison.
        String acc = getSaveData("gameacc");
        if (acc.equals("0")) { //default value
            return "遊客";
        }
        return acc;
    }

    //-------------------
    //for logout
    public void clearDataInPhone() {
        // Clears every key in the file, token included, so isExistsToken reports false afterwards.
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear().commit();
    }

    public String getSaveData(String key) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE);
        // A missing key falls back to "0" before decryption; callers such as isExistsToken and
        // isUpgrade compare the result to "0" or "1".
        return decrypt(settings.getString(key, "0"));
    }

    public String getSaveData(String key, String defaultValue) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE);
        // Same as the one-argument form, but the caller picks the fallback passed into decrypt.
        return decrypt(settings.getString(key, defaultValue));
    }

    public String getSaveInClient(int i) {
        // Throws ArrayIndexOutOfBoundsException outside 0 to 2.
        return saveInClient[i];
    }

    public void setSaveInClient(String key, String value) {
        SharedPreferences settings = getContext().getApplicationContext().getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Values are stored only in encrypted form, matching the decrypt in getSaveData; commit
        // writes synchronously.
        editor.putString(key, encrypt(value));
        editor.commit();
    }

    public void setSaveInClient(JSONObject saveData) throws JSONException {
        SharedPreferences settings = getContext().getApplicationContext().getSharedPreferences("saveDataLocal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only listed keys present in the reply are written, and other stored keys stay as they
        // were. Values go through toString, so a numeric uid is stored as text. All writes land in
        // one commit.
        for (int i = 0; i < saveInClient.length; i++) {
            if (saveData.has(getSaveInClient(i))) {
                editor.putString(getSaveInClient(i), encrypt(saveData.get(getSaveInClient(i)).toString()));
            }
        }
        editor.commit();
    }

    //-------------------
    public String getUniquePsuedoID() {
        // The ID is based solely on Android device information,
        // so collisions can happen.
        // Try not to use DISPLAY, HOST or ID - these items could change.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

        // Only devices with API >= 9 have android.os.Build.SERIAL
        String serial = null;
        try {
            // Read by reflection so a missing field raises an exception instead of failing to
            // link. Any exception, including a null value, falls into the catch.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            // Go ahead and return the serial for api => 9
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // String needs to be initialized
            serial = "serial"; // some value
        }

        // Combine the values we have found by using the UUID class to create a unique identifier
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    //-------------------
    //for AndroidID
    public void setAndroidID() {
        // Called from the constructor; the debug logger gets the same id that getExtra sends as
        // "deviceId".
        this.androidID = getUniquePsuedoID();
        logCatDebug.setDeviceId(this.androidID); //for debug
    }

    public String getAndroidID() {
        return this.androidID;
    }

    //-------------------
    //for client check if token expired
    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    //-------------------

    /**
     * String resource messages
     **/
    public static int getStringIdentifier(Context context, String name) {
        // Returns 0 when no string resource has that name.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public String getMessage(String error) {
        try {
            // An id of 0 from getStringIdentifier makes getString throw NotFoundException, which
            // turns into an empty message.
            return context.getResources().getString(getStringIdentifier(context, error));
        } catch (Resources.NotFoundException e) {
            return "";
        }

    }

    public String getErrorParam() {
        return this.errorParam;
    }

    public void setErrorParam(String errorParam) {
        this.errorParam = errorParam;
    }

    //-------------------

    /**
     * Click Event
     **/

    //fastClick
    public boolean getFastClick() {
        // Within 1000 ms of the last accepted click, it returns true and keeps the old time. With
        // an accept at 5000, a click at 5600 is too fast, and a click at 6100 is accepted and
        // becomes the new reference.
        if (SystemClock.elapsedRealtime() - mLastClickTime < fastClickTime) {

            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    public boolean getFastClick(final Button button) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < fastClickTime) {
            // Fast clicks also use up the click budget, so rapid tapping reaches the disable step
            // sooner.
            clickTimes--;
            return true;
        }
        // Even an accepted click consumes one unit here, because isEnableClick decrements on each
        // call.
        if (!isEnableClick()) { //click limit used up: the button comes back after enableClickTime
            button.setEnabled(false);
            // postDelayed runs on the button's UI thread, so the reset and re-enable happen there
            // after enableClickTime.
            button.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickTimes = 100;
                    button.setEnabled(true);
                }
            }, enableClickTime);
            return true;
        }

        // mLastClickTime moves only on an accepted click, not when the button is disabled.
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    //enableClick
    public boolean isEnableClick() {
        // Decrements before testing. Starting at 100, the first 99 calls return true and the 100th
        // returns false at 0.
        clickTimes--;
        if (clickTimes > 0) {
            return true;
        }
        return false;
    }

    //check upgrade
    public boolean isUpgrade() {
        // Decrypted stored flag; "1" comes from a reply saved through setSaveInClient(JSONObject).
        String isUpgrade = getSaveData("isUpgrade");
        if (isUpgrade.equals("1")) {
            // Makes onClick show the "isUpgradeError" message.
            setErrorParam("isUpgrade");
            return true;
        }
        return false;
    }


    //-------------------

    /**
     * button Event (UI)
     **/
    //check DataFormat
    public boolean getEditText(View view)
            throws JSONException {

        HashMap<String, String> validParam = new HashMap<String, String>();
        dataFormat.setGameSDK(this);

        // Ids are looked up by name through MResource at each call rather than through compiled
        // resource fields.
        int normalLogin = MResource.getIdByName(getContext(), "id", "normalLogin");
        int inGame = MResource.getIdByName(getContext(), "id", "inGame");
        int inGameVistor = MResource.getIdByName(getContext(), "id", "inGameVistor");
        int upgradeInGame = MResource.getIdByName(getContext(), "id", "upgradeInGame");
        int changePassword = MResource.getIdByName(getContext(), "id", "changePassword");

        int id = view.getId();
        // Resets the source so a value left by an earlier fb login does not reach the extra JSON
        // of this request.
        setLoginFrom("mgo"); //default
        if (id == normalLogin) {
            // Throws ClassCastException if the current fragment is not a LoginFragment.
            LoginFragment loginFragment = (LoginFragment) this.fragment;
            validParam.put("gameacc", loginFragment.getNormalAcc());
            validParam.put("pwd", loginFragment.getPassword());
            dataFormat.setValidParam(validParam);
            if (dataFormat.isFormatValid()) {
                authAcc(validParam);
                return true;
            }
        } else if (id == inGame) {
            RegisterNormalAcc registerFragment = (RegisterNormalAcc) this.fragment;
            validParam.put("gameacc", registerFragment.getNormalAcc());
            validParam.put("pwd", registerFragment.getPassword());
            dataFormat.setValidParam(validParam);
            String pwd = registerFragment.getPassword();
            String repeatPwd = registerFragment.getRepeatPassword();
            // The password match is checked before format, and register runs only when both pass.
            if (dataFormat.isPasswordEqualRepeatPassword(pwd, repeatPwd)) {
                if (dataFormat.isFormatValid()) {
                    register(validParam);
                    return true;
                }
            }
        } else if (id == inGameVistor) { //id == inGameVistor
            // A device already flagged as upgraded may not register another visitor.
            if (this.isUpgrade()) {
                return false;
            }
            // Passes the shared postParam, which vistorRegister clears and refills, so that same
            // map becomes the request.
            vistorRegister(postParam);
            return true;
        } else if (id == upgradeInGame) { //id == upgradeInGame
            LoginWithUpgradeVistor upgradeLoginFragment = (LoginWithUpgradeVistor) this.fragment;
            String normalAcc = upgradeLoginFragment.getNormalAcc();
            String pwd = upgradeLoginFragment.getPassword();
            String repeatPwd = upgradeLoginFragment.getRepeatPassword();
            validParam.put("gameacc", normalAcc);
            validParam.put("pwd", pwd);
            dataFormat.setValidParam(validParam);
            if (dataFormat.isPasswordEqualRepeatPassword(pwd, repeatPwd)) {
                if (dataFormat.isFormatValid()) {
                    visitorUpgrade(validParam);
                    return true;
                }
            }

        } else if (id == changePassword) {
            ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) this.fragment;
            validParam.put("gameacc", changePasswordFragment.getNormalAcc());
            validParam.put("oldPassword", changePasswordFragment.getOldPassword());
            validParam.put("newPassword", changePasswordFragment.getNewPassword());
            validParam.put("repeatNewPassword", changePasswordFragment.getRepeatNewPassword());

            dataFormat.setValidParam(validParam);
            // This two-argument isFormatValid receives the new password and its repeat.
            if (dataFormat.isFormatValid(validParam.get("newPassword"), validParam.get("repeatNewPassword"))) {
                changePassword(validParam);
                return true;
            }

        }


        return false;
    }


    //-------------------
    public void setPostParam(HashMap<String, String> postParam) {
        this.postParam = postParam;
    }

    public HashMap<String, String> getPostParam() {
        return this.postParam;
    }

    //signature: part of the MD5 hex digest
    public String getSign(String sign) {
        // md5 gives 32 hex chars; substring(10, 26) keeps the 16 chars at indexes 10 to 25.
        return md5(sign).substring(10, 26);
    }

    public String getExtra() {

        // Built fresh for each request; builders put this string in the map and read it back from
        // the map for the signature, so both use the same text.
        JSONObject extraJsonObject = new JSONObject();
        try {
            extraJsonObject.put("loginFrom", getLoginFrom());
            extraJsonObject.put("gameId", "dtsy");
            extraJsonObject.put("deviceId", getAndroidID());
            // The ad id is sent in every request until isSuccess clears it after the first
            // successful reply.
            extraJsonObject.put("adid", getStatistic().getAdid());
            extraJsonObject.put("ip", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extraJsonObject.toString();
    }

    /**
     * Mutates the caller's map in place and does not send; onClick calls sendToAsync after
     * getEditText returns true.
     */
    public void register(HashMap<String, String> validParam) {

        validParam.put("interface", "1");
        // The password is replaced by its MD5 before signing, so both the map and the signature
        // carry only the hash.
        validParam.put("pwd", md5(validParam.get("pwd")));
        validParam.put("appDate", getTimeStamp());
        validParam.put("userFrom", getUserFrom());
        validParam.put("extra", getExtra());
        // Field order in this string must match the order the receiving side uses, or "validate"
        // will differ.
        String signStr = validParam.get("interface") + validParam.get("gameacc") + validParam.get("appDate") + validParam.get("userFrom") + validParam.get("pwd") + validParam.get("extra") + getKey();

        validParam.put("validate", getSign(signStr));


        setPostParam(validParam);




        //
        String gameacc = validParam.get("gameacc");
        // Remembered here but saved only when isSuccess sees status 1.
        setGameAcc(gameacc);


    }

    /**
     * Unlike register, this builder sends right away.
     */
    public void getAcc(HashMap<String, String> validParam) {
        validParam.put("interface", "2");
        validParam.put("appDate", getTimeStamp());
        validParam.put("userFrom", getUserFrom());
        validParam.put("extra", getExtra());
        String signStr = validParam.get("interface") + validParam.get("appDate") + validParam.get("userFrom") + validParam.get("extra") + getKey();

        validParam.put("validate", getSign(signStr));
        setPostParam(validParam);

        sendToAsync();
    }

    public void vistorRegister(HashMap<String, String> validParam) {
        // Clearing discards keys left by the previous request, because the shared postParam is
        // passed in here.
        validParam.clear();
        validParam.put("interface", "3");
        validParam.put("appDate", getTimeStamp());
        validParam.put("userFrom", getUserFrom());
        validParam.put("deviceId", getAndroidID());
        validParam.put("extra", getExtra());
        String signStr = validParam.get("interface") + validParam.get("appDate") + validParam.get("userFrom") + validParam.get("deviceId") + validParam.get("extra") + getKey();

        validParam.put("validate", getSign(signStr));
        setPostParam(validParam);

        setGameAcc("0"); //a visitor has no account: getMgoAcc() shows "遊客"
    }

    public void visitorUpgrade(HashMap<String, String> validParam) {

        validParam.put("interface", "4");

        // The visitor's current token is read decrypted from storage and sent as "oldtoken".
        validParam.put("oldtoken", getSaveData("token"));

        validParam.put("pwd", md5(validParam.get("pwd")));
        validParam.put("appDate", getTimeStamp());
        validParam.put("userFrom", getUserFrom());
        validParam.put("deviceId", getAndroidID());
        validParam.put("extra", getExtra());
        String signStr = validParam.get("interface") + validParam.get("oldtoken") + validParam.get("gameacc") + validParam.get("pwd") + validParam.get("appDate") + validParam.get("userFrom") + validParam.get("deviceId") + validParam.get("extra") + getKey();

        validParam.put("validate", getSign(signStr));
        setPostParam(validParam);


        //

        String gameacc = validParam.get("gameacc");
        setGameAcc(gameacc);

    }

    public void authAcc(HashMap<String, String> validParam) {

        // A fixed version string that goes into both the map and the signature.
        String appVersion = "googleSDK";
        String timeStamp = getTimeStamp();

        validParam.put("interface", "5");
        validParam.put("appDate", timeStamp);
        validParam.put("userFrom", getUserFrom());
        validParam.put("pwd", md5(validParam.get("pwd")));
        validParam.put("version", appVersion);
        validParam.put("extra", getExtra());

        String signStr = validParam.get("interface") + validParam.get("gameacc") + validParam.get("appDate") + validParam.get("userFrom") + validParam.get("pwd") + validParam.get("version") + validParam.get("extra") + getKey();
        validParam.put("validate", getSign(signStr));
        setPostParam(validParam);


        //
        String gameacc = validParam.get("gameacc");
        setGameAcc(gameacc);
    }


    public void authToken() {

        //if token
        String loginFromTemp, gameaccTemp;

        String timeStamp = getTimeStamp();

        // Saved account and source are read before the request, so a successful reply saves them
        // back unchanged.
        gameaccTemp = getSaveData("gameacc");
        loginFromTemp = getSaveData("source");

        // isExistsToken also caches the token into the field that getToken reads on the next
        // lines.
        if (isExistsToken()) {
            postParam.put("interface", "6");
            postParam.put("token", getToken());
            postParam.put("appDate", timeStamp);
            postParam.put("userFrom", getUserFrom());
            postParam.put("extra", getExtra());
            String signStr = postParam.get("interface") + getToken() + timeStamp + getUserFrom() + postParam.get("extra") + getKey();
            postParam.put("validate", getSign(signStr));
            setPostParam(postParam);
            //

            setLoginFrom(loginFromTemp);

            setGameAcc(gameaccTemp);


            sendToAsync();
        } else {
            // With no usable stored token, nothing is sent and only a message is shown.
            showErrorMessageToScreen("localTokenDisappearError");
            return;
        }
    }


    public void isSettingEnable(HashMap<String, String> postParam) {
        // Asks the server only while no setting is cached; otherwise the cached one is rendered.
        if (getMgoConfig().isSettingNull()) {
            isSettingEnableToWeb(postParam);
        } else {
            getMgoConfig().renderSetting();
        }
    }

    public void isSettingEnableToWeb(HashMap<String, String> postParam) {

        String version = "1";
        String timeStamp = getTimeStamp();

        try {
            // The app's versionCode replaces the default "1" when the package lookup succeeds.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }

        postParam.put("interface", "7");
        postParam.put("type", "getNews");
        postParam.put("appDate", timeStamp);
        postParam.put("version", version);
        postParam.put("userFrom", getUserFrom());
        postParam.put("extra", getExtra());

        String signStr = postParam.get("interface") + postParam.get("type") + postParam.get("appDate") + postParam.get("version") + postParam.get("userFrom") + postParam.get("extra") + getKey();
        postParam.put("validate", getSign(signStr));

        setPostParam(postParam);

        sendToAsync();
    }

    public void changePassword(HashMap<String, String> validParam) {

        String timeStamp = getTimeStamp();

        validParam.put("interface", "8");
        // Both passwords are replaced by their MD5 before they go into the signature.
        validParam.put("oldPassword", md5(validParam.get("oldPassword")));
        validParam.put("newPassword", md5(validParam.get("newPassword")));
        validParam.put("appDate", timeStamp);
        validParam.put("userFrom", getUserFrom());
        validParam.put("extra", getExtra());

        String signStr = validParam.get("interface") + validParam.get("gameacc") + validParam.get("oldPassword") + validParam.get("newPassword") + validParam.get("appDate") + validParam.get("userFrom") + validParam.get("extra") + getKey();
        validParam.put("validate", getSign(signStr));

        setPostParam(validParam);
    }

    public void startTransaction() {
        String timeStamp = getTimeStamp();
        // A fresh local map, so no keys from an earlier request reach this one.
        HashMap<String, String> postParam = new HashMap<String, String>();

        //send player data to server
        postParam.put("interface", "9");
        // Needs a billing payment with a purchase, a product and game info set, or the getters
        // throw NullPointerException.
        postParam.put("signature", getPurchaseSignature());
        postParam.put("signedData", getPurchaseOriginalJson());
        postParam.put("token", getSaveData("token"));
        postParam.put("roleId", getRoleId());
        postParam.put("userFrom", getUserFrom());
        postParam.put("gameserver", getServerId());
        postParam.put("productId", getProductId());
        postParam.put("amount", getPrice());
        postParam.put("gamepoint", getGamepoint());
        postParam.put("transaction_number", getTransactionNumber());
        postParam.put("invoice_number", getOrderId());
        postParam.put("status", getPurchaseStatus());
        postParam.put("appDate", timeStamp);
        postParam.put("extra", getExtra());
        String signStr = postParam.get("interface") + postParam.get("signature") + postParam.get("signedData") + postParam.get("token") + postParam.get("roleId") + postParam.get("userFrom") + postParam.get("gameserver") + postParam.get("productId") + postParam.get("amount") + postParam.get("gamepoint") + postParam.get("transaction_number") + postParam.get("invoice_number") + postParam.get("status") + postParam.get("appDate") + postParam.get("extra") + getKey();
        postParam.put("validate", getSign(signStr));
        setPostParam(postParam);

        // check result
        sendToAsync();
    }

    public void finishTransaction() {
        String timeStamp = getTimeStamp();
        HashMap<String, String> postParam = new HashMap<String, String>();

        //send player data to server
        postParam.put("interface", "12");
        // Interface 12 reports the purchase status for the transaction number of the current
        // billing payment.
        postParam.put("token", getSaveData("token"));
        postParam.put("transaction_number", getTransactionNumber());
        postParam.put("status", getPurchaseStatus());
        postParam.put("appDate", timeStamp);
        postParam.put("extra", getExtra());
        String signStr = postParam.get("interface") + postParam.get("token") + postParam.get("transaction_number") + postParam.get("status") + postParam.get("appDate") + postParam.get("extra") + getKey();
        postParam.put("validate", getSign(signStr));
        setPostParam(postParam);

        // check result
        sendToAsync();
    }

    public void finishGameTransaction() {
        String timeStamp = getTimeStamp();
        HashMap<String, String> postParam = new HashMap<String, String>();

        //send player data to server
        postParam.put("interface", "10");
        // Interface 10 reports the game-side status for the same transaction number.
        postParam.put("token", getSaveData("token"));
        postParam.put("transaction_number", getTransactionNumber());
        postParam.put("gameStatus", getGameStatus());
        postParam.put("appDate", timeStamp);
        postParam.put("extra", getExtra());
        String signStr = postParam.get("interface") + postParam.get("token") + postParam.get("transaction_number") + postParam.get("invoice_number") + postParam.get("gameStatus") + postParam.get("appDate") + postParam.get("extra") + getKey();
        postParam.put("validate", getSign(signStr));
        setPostParam(postParam);

        // check result
        sendToAsync();

    }



    public void checkGooglePaymentSign() {
        String timeStamp = getTimeStamp();
        HashMap<String, String> postParam = new HashMap<String, String>();

        //send player data to server
        postParam.put("interface", "11");
        // Interface 11 sends the purchase signature and signed JSON for checking.
        postParam.put("signature", getPurchaseSignature());
        postParam.put("signedData", getPurchaseOriginalJson());
        postParam.put("userFrom", getUserFrom());
        postParam.put("appDate", timeStamp);
        postParam.put("extra", getExtra());

        String signStr = postParam.get("interface") + postParam.get("signature") + postParam.get("signedData") + postParam.get("userFrom") + postParam.get("appDate") + postParam.get("extra") + getKey();
        postParam.put("validate", getSign(signStr));
        setPostParam(postParam);

        // check result
        sendToAsync();
    }


    //auth FB Login
    public void authFBLogin() {

        String timeStamp = getTimeStamp();
        HashMap<String, String> postParam = new HashMap<String, String>();

        //send player data to server
        postParam.put("interface", "14");
        // Both the access token and the id come from the Facebook helper's current login state.
        postParam.put("accessToken", getFBAccessToken());
        postParam.put("fbId", getFBid());
        postParam.put("userFrom", getUserFrom());
        postParam.put("appDate", timeStamp);
        postParam.put("extra", getExtra());
        String signStr = postParam.get("interface") + postParam.get("accessToken") + postParam.get("fbId") + postParam.get("userFrom") + postParam.get("appDate") + postParam.get("extra") + getKey();
        postParam.put("validate", getSign(signStr));
        setPostParam(postParam);

        //
        setGameAcc(getFBid());
        setLoginFrom("fb");

        // check result
        sendToAsync();
    }

    public boolean isExistsToken() {

        // Decrypted read; the null check covers decrypt returning null.
        String token = getSaveData("token");

        //Local token may be null, empty or the default value
        if (token == null || token.equals("0") || token.equals("")) {
            return false;
        } else {
            setToken(token);
            return true;
        }
    }

    //-------------------

    //get timestamp
    public String getTimeStamp() {
        // Whole seconds, not milliseconds: 1,700,000,000,123 ms becomes "1700000000".
        int timeInt = (int) (System.currentTimeMillis() / 1000);
        return String.valueOf(timeInt);
    }

    //-------------------

    /**
     * Encrypt
     **/
    public String encrypt(String data) { //encrypt
        // A new Encrypt per call, so no cipher state is shared between values.
        return new Encrypt().encryptXXTEA(data);
    }

    /**
     * Decrypt
     **/
    public String decrypt(String encryptData) { //decrypt

        // Null passes through without calling the cipher.
        if (encryptData == null) return null;
        return new Encrypt().decryptXXTEA(encryptData);
    }

    //-------------------

    /**
     * MD5
     **/
    public static String md5(String string) {

        byte[] hash;
        try {
            // Both exceptions are wrapped as unchecked errors, since every Java platform must
            // provide MD5 and UTF-8.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 to two digits, so byte 0x0a becomes "0a" and the digest is
            // always 32 lowercase hex chars.
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }


    //-------------------

    /**
     * Message (UI)
     **/
    public void onClick(View view) {

        // The throttle runs before any validation, using the button registered under the clicked
        // view's id.
        if (getFastClick(getButton(view.getId()))) {
            showErrorMessageToScreen("fastRefreshError");
            return;
        }

        // getEditText, isPasswordEqualRepeatPassword, isFormatValid
        try {
            if (!getEditText(view)) {
                // The message key is errorParam plus "Error"; getMessage returns an empty string
                // when no such resource exists.
                showErrorMessageToScreen(getErrorParam() + "Error");
                return;
            }

            // sendToAsync
            sendToAsync();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void showErrorMessageToScreen(String error) {
        String message = getMessage(error);
        // Long Toast in the current context; an unknown key shows an empty message.
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showMessageToScreen(String status, String message) {
        Toast.makeText(getContext(), "狀態:" + status + "  訊息:  " + message, Toast.LENGTH_LONG).show();
    }

    //-------------------

    /**
     * async background network
     **/
    public void sendToAsync() {
        // async
        new AsyncNetworking(getContext(), getFragment(), getPostParam(), this, getLayout()).execute();
    }


    public void verifyTokenFromServer(String status, String message)
            throws ClassNotFoundException {

        // Needs setLayout to have been called first.
        layout.addRequestDialog(status, message);
    }

    //return to fragment
    public void isSuccess(JSONObject jsobj)
            throws JSONException {
        // status arrives as a string and is parsed, so a non-numeric value throws
        // NumberFormatException.
        int status = Integer.parseInt(jsobj.getString("status"));
        String message = jsobj.getString("msg");
        if (status == 1) {
            // Reply keys are stored first; then source and gameacc are written from the state set
            // when the request was built.
            setSaveInClient(jsobj);
            //remove adid
            getStatistic().clearAdid();

            setSaveInClient("source", getLoginFrom());
            setSaveInClient("gameacc", getGameAcc());

            Toast.makeText(getContext(), "狀態:" + status + "  訊息:  " + message, Toast.LENGTH_LONG).show();

            // Redirect happens only after storage is written, so the next screen can read the
            // saved token.
            getRedirect().redirectToLibraryGameActivity(true);
        } else {
            Toast.makeText(getContext(), "狀態:" + status + "  訊息:  " + message, Toast.LENGTH_LONG).show();
        }
    }


} //end Class
