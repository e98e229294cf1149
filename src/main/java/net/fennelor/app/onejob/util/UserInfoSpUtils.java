/*
 * Persists the signed-in user's profile, counters, login flags and session values as key/value
 * pairs in one private SharedPreferences file, and reads them back with fixed defaults. Each save
 * method opens the file named by FILENAME, writes one key and commits; each get method reads one
 * key from the same file. Because every stored value shares that single file, Clear wipes all of
 * them at once. Home and company are kept as raw JSON text and parsed on read, and the password is
 * kept as a digest. getImei alone asks the telephony service instead of reading the file.
 */
package net.fennelor.app.onejob.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one constant, so no instance is ever needed; each method takes a
 * Context only to reach the preferences file or a system service.
 */
public class UserInfoSpUtils {

	/**
	 * Name of the one preferences file every method uses; renaming it would leave values saved
	 * under the old name unreachable, since nothing here copies them across.
	 */
	public final static String FILENAME = "user_info";

	/**
	 * isCancel is a Boolean object while putBoolean takes a primitive, so a null argument is
	 * auto-unboxed and throws NullPointerException before anything is written.
	 */
	public static void saveIsCancelLogin(Context context, Boolean isCancel) {
		// getSharedPreferences hands back the same cached instance for a given name within the
		// process, so reopening it in every method does not reread the file; MODE_PRIVATE, a
		// static constant reached through the instance, keeps the file readable only by this app.
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("IS_CANCEL_LOGIN", isCancel);

		// commit() writes to disk synchronously on the calling thread and returns a success flag
		// that is dropped here, so a failed write goes unnoticed and a call from the main thread
		// blocks it for the write.
		editor.commit();
	}

	public static Boolean getIsCancelLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// False both when the flag was never saved and after Clear.
		Boolean isCancel = settings.getBoolean("IS_CANCEL_LOGIN", false);

		return isCancel;
	}


	public static void saveAccountId(Context context, String accountId) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// By the SharedPreferences editor contract, putting a null string removes the key, so
		// saveAccountId(context, null) makes getAccountId return null again; the same holds for
		// every string saver here.
		editor.putString("accountId", accountId);

		editor.commit();
	}

	public static String getAccountId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// Unlike most string getters in this class, this one returns null rather than the empty
		// string when nothing is stored, so callers must test for null.
		String accountId = settings.getString("accountId", null);

		return accountId;
	}

	public static void saveHome(Context context, String home) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// The text is stored as given without checking that it is valid JSON; that check happens
		// only when getHome parses it.
		editor.putString("home", home);

		editor.commit();
	}

	public static JSONObject getHome(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String homeJson = settings.getString("home", null);
		JSONObject home = null;
		// Returns null in two cases: nothing saved, or saved text that is not a JSON object,
		// because the JSONException is swallowed and home stays null. For example, saving "abc"
		// makes getHome return null, while saving {"x":1} returns an object holding key x.
		if (homeJson != null)
			try {
				home = new JSONObject(homeJson);
			} catch (JSONException e) {
			}
		return home;
	}

	public static void saveCompany(Context context, String company) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("company", company);

		editor.commit();
	}

	public static JSONObject getCompany(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String companyJson = settings.getString("company", null);
		JSONObject company = null;
		// Follows the same rule as getHome: null when the key is absent or the text fails to
		// parse, and null again after deleteCompany.
		if (companyJson != null)
			try {
				company = new JSONObject(companyJson);
			} catch (JSONException e) {
			}
		return company;
	}

	public static void deleteCompany(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Removes only the company key; home and every other value stay in the file.
		editor.remove("company");
		editor.commit();
	}

	public static void saveBindPhoneNum(Context context, String bindPhone) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("bindphone", bindPhone);

		editor.commit();
	}

	public static String getBindPhoneNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// An unsaved number reads as the empty string, not null, unlike getAccountId.
		String bindPhone = settings.getString("bindphone", "");

		return bindPhone;
	}

	public static void saveSessionId(Context context, String sessionId) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("sessionId", sessionId);

		editor.commit();
	}

	public static String getSessionId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// The empty string means no session was stored, a null was saved, or Clear has run.
		String sessionId = settings.getString("sessionId", "");

		return sessionId;
	}

	public static void saveNickName(Context context, String nickName) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("nickName", nickName);

		editor.commit();
	}

	public static String getNickName(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String nickName = settings.getString("nickName", "");

		return nickName;
	}

	public static void saveEmail(Context context, String email) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("email", email);

		editor.commit();
	}

	public static String getEmail(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String email = settings.getString("email", "");

		return email;
	}

	public static void saveDesc(Context context, String desc) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("desc", desc);

		editor.commit();
	}

	public static String getDesc(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String desc = settings.getString("desc", "");

		return desc;
	}

	public static void saveAvatarUrl(Context context, String avatarUrl) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("avatarUrl", avatarUrl);

		editor.commit();
	}

	public static String getAvatarUrl(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String avatarUrl = settings.getString("avatarUrl", "");

		return avatarUrl;
	}

	public static void saveLoginName(Context context, String loginName) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("loginName", loginName);

		editor.commit();
	}

	public static String getLoginName(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String loginName = settings.getString("loginName", "");

		return loginName;
	}

	public static void saveTelePhone(Context context, String telePhone) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("telePhone", telePhone);

		editor.commit();
	}

	public static String getTelePhone(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String telePhone = settings.getString("telePhone", "");

		return telePhone;
	}

	/**
	 * Keeps only the SHA-256 digest (hex) of the password, never the password itself, so
	 * getLoginPsw returns that digest.
	 */
	public static void saveLoginPsw(Context context, String psw) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		try {
			// psw must not be null, since psw.getBytes would throw NullPointerException, which the
			// catch below handles like any other failure. Fixing UTF-8 makes the same password
			// give the same digest on every device.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(psw.getBytes("UTF-8"));
			// Signum 1 makes BigInteger read the 32 digest bytes as a non-negative number, and
			// %064x left-pads with zeros to the full 64 hex digits; without the padding, a digest
			// whose first byte is 0x00 would print as only 62 digits and no longer match a
			// correctly formatted one.
			editor.putString("psw", String.format("%064x", new BigInteger(1, hash)));
		} catch (Exception e) {
			// On any failure the previously stored digest is deleted rather than kept, so
			// getLoginPsw then returns the empty string.
			editor.remove("psw");
		}

		editor.commit();
	}

	public static String getLoginPsw(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// The empty string means no digest is stored, either because none was saved, Clear ran, or
		// hashing failed.
		String psw = settings.getString("psw", "");

		return psw;
	}
	
	public static void saveFindPassOfMail(Context context, String findPassOfMail) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("findPassOfMail", findPassOfMail);

		editor.commit();
	}

	public static String getFindPassOfMail(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String findPassOfMail = settings.getString("findPassOfMail", "");

		return findPassOfMail;
	}

	public static void saveIsThreeLogin(Context context, Boolean isThreeLogin) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// The same unboxing rule as saveIsCancelLogin applies: a null isThreeLogin throws before
		// commit.
		editor.putBoolean("isThreeLogin", isThreeLogin);

		editor.commit();
	}

	public static Boolean getIsThreeLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Boolean isThreeLogin = settings.getBoolean("isThreeLogin", false);

		return isThreeLogin;
	}


	public static void saveBackGroundUrl(Context context, String backgroundUrl) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("backgroundUrl", backgroundUrl);

		editor.commit();
	}

	public static String getBackGroundUrl(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String backgroundUrl = settings.getString("backgroundUrl", "");

		return backgroundUrl;
	}

	public static void saveCity(Context context, String city) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("city", city);

		editor.commit();
	}

	public static String getCity(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String city = settings.getString("city", "");

		return city;
	}

	public static void saveSex(Context context, int sex) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Stored as a plain int with no range check; the meaning of particular values lies with
		// the callers.
		editor.putInt("sex", sex);

		editor.commit();
	}

	public static int getSex(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// 0 is both the default for a value never saved and a value that can be saved, so this
		// result cannot tell the two apart.
		int sex = settings.getInt("sex", 0);

		return sex;
	}

	public static void saveFansNum(Context context, int fansNum) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("fansNum", fansNum);

		editor.commit();
	}

	public static int getFansNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// Like every counter getter in this class, this returns 0 when the key is absent, the same
		// as a saved zero.
		int fansNum = settings.getInt("fansNum", 0);

		return fansNum;
	}

	public static void saveFollowingNum(Context context, int followingNum) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("followingNum", followingNum);

		editor.commit();
	}

	public static int getFollowingNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		int followingNum = settings.getInt("followingNum", 0);

		return followingNum;
	}

	public static void saveFriendNum(Context context, int friendNum) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("friendNum", friendNum);

		editor.commit();
	}

	public static int getFriendNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		int friendNum = settings.getInt("friendNum", 0);

		return friendNum;
	}


	public static void saveCreateActNum(Context context, int createActNum) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("createActNum", createActNum);

		editor.commit();
	}

	public static int getCreateActNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		int createActNum = settings.getInt("createActNum", 0);

		return createActNum;
	}

	public static void saveJoinedActNum(Context context, int joinedActNum) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("joinedActNum", joinedActNum);

		editor.commit();
	}

	public static int getJoinedActNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		int joinedActNum = settings.getInt("joinedActNum", 0);

		return joinedActNum;
	}

	public static void saveUnpublishActNum(Context context, int unpublishActNum) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("unpublishActNum", unpublishActNum);

		editor.commit();
	}

	public static int getUnpublishActNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		int unpublishActNum = settings.getInt("unpublishActNum", 0);

		return unpublishActNum;
	}

	/**
	 * tag标签
	 *
	 * @param context
	 * @param tags
	 */
	public static void saveTags(Context context, String tags) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Kept as one opaque string; this class neither splits nor validates it.
		editor.putString("tags", tags);

		editor.commit();
	}

	public static String getTags(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String tags = settings.getString("tags", "");

		return tags;
	}

	public static void saveMomentNum(Context context, int momentNum) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// The key is "MomentNum" with a capital M; keys are case-sensitive, so code reading
		// "momentNum" would not see this value.
		editor.putInt("MomentNum", momentNum);

		editor.commit();
	}

	public static int getMomentNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		int momentNum = settings.getInt("MomentNum", 0);

		return momentNum;
	}

	public static void saveFavoriteNum(Context context, int favoriteNum) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("favoriteNum", favoriteNum);

		editor.commit();
	}

	public static int getFavoriteNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		int favoriteNum = settings.getInt("favoriteNum", 0);

		return favoriteNum;
	}

	public static void saveStpUrl(Context context, String stpUrl) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("stpUrl", stpUrl);

		editor.commit();
	}

	public static String getStpUrl(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String stpUrl = settings.getString("stpUrl", "");

		return stpUrl;
	}

	public static void saveThreadLoginName(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Uses the key "threadName", separate from "loginName", so saving one never overwrites the
		// other.
		editor.putString("threadName", name);
		editor.commit();
	}

	public static String getThreadLoginName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String name = sp.getString("threadName", "");
		return name;
	}

	public static void saveThreadLoginPath(Context context, String path) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("threadPath", path);
		editor.commit();
	}

	public static String getThreadLoginPath(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String path = sp.getString("threadPath", "");
		return path;
	}


	public static void saveThreadLoginUserId(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// "threadUid" is independent of "accountId"; each must be saved and cleared through its
		// own method or Clear.
		editor.putString("threadUid", uid);
		editor.commit();

	}

	public static String getThreadLoginUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		String uid = sp.getString("threadUid", "");
		return uid;
	}

	public static void Clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// clear() drops every key in this file before commit, so afterwards every getter returns
		// its default: null for account id, token, home and company, the empty string for other
		// strings, 0 for counts and false for flags. Other preference files are not touched.
		editor.clear().commit();
	}

	public static void saveToken(Context context, String token) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// The token is stored exactly as given, unlike the password, which saveLoginPsw hashes
		// first.
		editor.putString("token", token);
		editor.commit();
	}

	public static String getToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// Defaults to null like getAccountId, not to the empty string.
		String token = settings.getString("token", null);
		return token;
	}

	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId is guarded by a platform permission, and a SecurityException from it is not
		// caught here, so it reaches the caller.
		String imei = telephonyManager.getDeviceId();
		// When the service reports no id, the fixed text "NULL_DEBUG" is returned, so callers get
		// a non-null string that is the same on every device lacking an id.
		if (imei == null) {
			imei = "NULL_DEBUG";
		}
		return imei;
	}
	
	public static void saveIsHasLogin(Context context, boolean isHasLogin) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// isHasLogin is a primitive here, so unlike saveIsCancelLogin there is no null-unboxing
		// case.
		editor.putBoolean("isHasLogin", isHasLogin);
		editor.commit();
	}

	public static boolean getIsHasLogin(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		boolean isHasLogin = settings.getBoolean("isHasLogin", false);
		return isHasLogin;
	}
	
	public static void saveIsJpush(Context context, boolean isJpush) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("isJpush", isJpush);
		editor.commit();
	}

	public static boolean getIsJpush(Context context) {
		SharedPreferences settings = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
		// False when the flag was never saved or after Clear.
		boolean isJpush = settings.getBoolean("isJpush", false);
		return isJpush;
	}

}
