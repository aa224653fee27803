/*
 * Turns a server JSON reply of the form {code, message, data} into a result holder: code goes into
 * errno, message into message, and the payload into data. Each fromXxx method parses the reply
 * with org.json and reads code and message first. Only when isOk() then reports errno 0 does it
 * read the data member, in most methods by handing it to a Gson from createGson, whose
 * BooleanAdapter also accepts 1 and 0. Exceptions are logged and swallowed, and every method
 * except fromDefaultResult still stores a default (an empty model, empty list, "", 0 or false)
 * before returning this for chaining. The inner PageBase subclasses give Gson a count plus a typed
 * items list for paged payloads.
 */
package io.evvotec.game.eth.btc.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import io.evvotec.game.eth.btc.request.WalletLimitInfo;
import io.evvotec.game.eth.btc.model.AccountFlowRecord;
import io.evvotec.game.eth.btc.model.AccountInfo;
import io.evvotec.game.eth.btc.model.AdStatus;
import io.evvotec.game.eth.btc.model.AirdropRecord;
import io.evvotec.game.eth.btc.model.AssetsInfo;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.BalanceRecord;
import io.evvotec.game.eth.btc.model.BeforeBindGoogleInfo;
import io.evvotec.game.eth.btc.model.BonusInfo;
import io.evvotec.game.eth.btc.model.BonusItem;
import io.evvotec.game.eth.btc.model.BonusRecord;
import io.evvotec.game.eth.btc.model.CapitalInfo;
import io.evvotec.game.eth.btc.model.CheckOtcOrderExistsInfo;
import io.evvotec.game.eth.btc.model.CheckUpgradeInfo;
import io.evvotec.game.eth.btc.model.CoinAddressItem;
import io.evvotec.game.eth.btc.model.CoinAmountItem;
import io.evvotec.game.eth.btc.model.CoinConfig;
import io.evvotec.game.eth.btc.model.CoinInfo;
import io.evvotec.game.eth.btc.model.CoinInfo2;
import io.evvotec.game.eth.btc.model.CoinTransaction;
import io.evvotec.game.eth.btc.model.CreditInfo;
import io.evvotec.game.eth.btc.model.LoginVerifyInfo;
import io.evvotec.game.eth.btc.model.OperateLog;
import io.evvotec.game.eth.btc.model.OrderItem;
import io.evvotec.game.eth.btc.model.OtcOrderDetail;
import io.evvotec.game.eth.btc.model.OtcOrderSummary;
import io.evvotec.game.eth.btc.model.PageResult;
import io.evvotec.game.eth.btc.model.PayMethodList;
import io.evvotec.game.eth.btc.model.RateData;
import io.evvotec.game.eth.btc.model.TradeOrder;
import io.evvotec.game.eth.btc.model.UserBonus;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.model.UserSecurity;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.util.LogUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * T is only the caller's view of data. The from methods return a raw ApiResult and store through
 * setData(Object), so nothing checks that the stored value matches T, and a mismatch surfaces as a
 * ClassCastException where outside code casts getData(). Instances are mutable and never reset:
 * reusing one for a second reply keeps the first reply's errno if the second fails before its code
 * is read.
 */
public class ApiResult<T> {
	/**
	 * Starts at -1, so on a fresh instance a reply that cannot be parsed, or has no integer code,
	 * leaves isOk() false.
	 */
	private int errno = -1;
	private String message;
	/**
	 * Holds the parsed payload or the method's default. It is null until a constructor or from
	 * method sets it, and fromDefaultResult leaves it unchanged.
	 */
	private T data;

	/**
	 * Creates an empty holder with errno -1, for one of the from methods to fill.
	 */
	public ApiResult() {
	}

	/**
	 * Builds a result from a known code without any reply; for example, new ApiResult(0) is ok
	 * with a null message and null data.
	 */
	public ApiResult(int errno) {
		setErrno(errno);
	}

	public ApiResult(int errno, String message) {
		setErrno(errno);
		setMessage(message);
	}

	/**
	 * data goes through the unchecked cast in setData, so any object is accepted whatever T is.
	 */
	public ApiResult(int errno, String message, Object data) {
		setErrno(errno);
		setMessage(message);
		setData(data);
	}
	
	/**
	 * Builds a fresh Gson on every call, with BooleanAdapter registered for Boolean.class. Nothing
	 * is cached, so each from method that uses Gson builds its own instance once.
	 */
	private Gson createGson() {
		GsonBuilder gb = new GsonBuilder();
		gb.registerTypeAdapter(Boolean.class, new BooleanAdapter());
		Gson gson = gb.create();
		return gson;
	}
	
	/**
	 * Private, so errno changes only through the constructors and the from methods, each of which
	 * copies the reply's code.
	 */
	private void setErrno(int errno) {
		this.errno = errno;
	}
	
	/**
	 * The cast is erased at runtime and never fails here; a wrong type is only noticed where the
	 * value is later used as T.
	 */
	@SuppressWarnings("unchecked")
	private void setData(Object data) {
		this.data = (T) data;
	}
	
	/**
	 * Reads an AdStatus. With {"code":0,"message":"ok","data":{...}}, errno becomes 0 and data is
	 * the AdStatus that Gson reads. With code 5, the data member is ignored and data becomes a new
	 * empty AdStatus. A body that is not JSON throws in the JSONObject constructor, so errno keeps
	 * its prior value (-1 on a fresh instance) and data is still the empty AdStatus.
	 */
	public ApiResult fromCheckOtcOrderResult(String jsonResponse) {
		Gson gson = createGson();
		AdStatus info = new AdStatus();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			// code is read before message, so a reply that lacks message still records its code.
			// getInt throws on a missing code, which skips straight to the catch with message and
			// errno untouched.
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			// The payload is read only on success. On any nonzero code the default object is kept,
			// even when a data member is present.
			if (isOk()) {
				if (json.has("data")) {
					// getJSONObject throws when data is JSON null or not an object, so such a
					// reply ends in the catch and keeps the default instead of storing null.
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						// The org.json object is turned back into text so that Gson can map its
						// keys onto the model's fields.
						info = gson.fromJson(dataJson.toString(), AdStatus.class);
					}
				} 
			}
		} catch (Exception e) {
			// A Gson failure here comes after code 0 has already been stored, which leaves isOk()
			// true with only the empty default in data. Callers cannot tell that case from an
			// empty payload.
			LogUtil.logException("CcApiResult", e);
		}
		// Runs after the try, so data is set on every path, either to the parsed value or to the
		// empty default.
		setData(info);
		return this;
	}
	
	/**
	 * Same flow as fromCheckOtcOrderResult, producing a CheckUpgradeInfo.
	 */
	public ApiResult fromCheckUpgradeResult(String jsonResponse) {
		Gson gson = createGson();
		CheckUpgradeInfo info = new CheckUpgradeInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), CheckUpgradeInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a paged CoinInfo list. Gson fills OtcTitlesData's count and items from the data
	 * object.
	 */
	public ApiResult fromOtcTitlesResult(String jsonResponse) {
		Gson gson = createGson();
		OtcTitlesData data = new OtcTitlesData();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), OtcTitlesData.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Unlike the object readers, this one needs data to be a JSON array. A data object makes
	 * getJSONArray throw, and the empty list is stored.
	 */
	public ApiResult fromSecurityLogListResult(String jsonResponse) {
		Gson gson = createGson();
		List<OperateLog> logs = new ArrayList<>();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONArray dataJson = json.getJSONArray("data");
					if(dataJson != null) {
						// The TypeToken keeps the element type past erasure. With a plain
						// List.class, Gson would fill the list with generic maps instead of
						// OperateLog objects.
						Type typeOfList = new TypeToken<List<OperateLog>>() {}.getType();
						logs = gson.fromJson(dataJson.toString(), typeOfList);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(logs);
		return this;
	}
	
	/**
	 * Reads a paged OrderItem list into OtcOrderListData, using the same success and default rules
	 * as the other object readers.
	 */
	public ApiResult fromOtcOrderListResult(String jsonResponse) {
		Gson gson = createGson();
		OtcOrderListData data = new OtcOrderListData();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), OtcOrderListData.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a paged OtcOrderSummary list into OtcAdsOrderData.
	 */
	public ApiResult fromOTCAdsListOrderResult(String jsonResponse) {
		Gson gson = createGson();
		OtcAdsOrderData data = new OtcAdsOrderData();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), OtcAdsOrderData.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a PageResult of AirdropRecord from a data object; the default is an empty PageResult.
	 */
	public ApiResult fromFinanceReceiveAirdropResult(String jsonResponse) {
		Gson gson = createGson();
		PageResult<AirdropRecord> data = new PageResult<>();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						// PageResult is generic, so this TypeToken is what tells Gson the item
						// type is AirdropRecord.
						Type typeOfList = new TypeToken<PageResult<AirdropRecord>>() {}.getType();
						data = gson.fromJson(dataJson.toString(), typeOfList);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a LoginVerifyInfo from the data object.
	 */
	public ApiResult fromLoginVerifyResult(String jsonResponse) {
		Gson gson = createGson();
		LoginVerifyInfo data = new LoginVerifyInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), LoginVerifyInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a single OtcOrderDetail.
	 */
	public ApiResult fromTradeOrderInfoResult(String jsonResponse) {
		Gson gson = createGson();
		OtcOrderDetail data = new OtcOrderDetail();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), OtcOrderDetail.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads an AccountInfo from the data object.
	 */
	public ApiResult fromFindPassWordResult(String jsonResponse) {
		Gson gson = createGson();
		AccountInfo data = new AccountInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), AccountInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a PayMethodList; it is parsed as one object, not as an array.
	 */
	public ApiResult fromPayMethodListResult(String jsonResponse) {
		Gson gson = createGson();
		PayMethodList data = new PayMethodList();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), PayMethodList.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a paged CoinAmountItem list through CoinAmountData.
	 */
	public ApiResult fromCoinAmountResult(String jsonResponse) {
		Gson gson = createGson();
		CoinAmountData data = new CoinAmountData();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), CoinAmountData.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a CoinConfig from the data object.
	 */
	public ApiResult fromCoinRechargeAndWithdrawInfoResult(String jsonResponse) {
		Gson gson = createGson();
		CoinConfig data = new CoinConfig();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), CoinConfig.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a paged CoinTransaction list through CoinHistoryData.
	 */
	public ApiResult fromCoinHistoryResult(String jsonResponse) {
		Gson gson = createGson();
		CoinHistoryData data = new CoinHistoryData();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), CoinHistoryData.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a CheckOtcOrderExistsInfo from the data object.
	 */
	public ApiResult fromCheckOtcOrderExistsResult(String jsonResponse) {
		Gson gson = createGson();
		CheckOtcOrderExistsInfo info = new CheckOtcOrderExistsInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), CheckOtcOrderExistsInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a BonusInfo from the data object.
	 */
	public ApiResult fromBonusInfoResult(String jsonResponse) {
		Gson gson = createGson();
		BonusInfo info= new BonusInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), BonusInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a PageResult of BonusRecord; as in fromFinanceReceiveAirdropResult, the TypeToken
	 * supplies the item type.
	 */
	public ApiResult fromUserABonusListResult(String jsonResponse) {
		Gson gson = createGson();
		PageResult<BonusRecord> data = new PageResult<>();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						Type typeOfList = new TypeToken<PageResult<BonusRecord>>() {}.getType();
						data = gson.fromJson(dataJson.toString(), typeOfList);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a paged BalanceRecord list through CtHistoryData.
	 */
	public ApiResult fromCTHistoryResult(String jsonResponse) {
		Gson gson = createGson();
		CtHistoryData data = new CtHistoryData();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), CtHistoryData.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads an array payload of AssetsInfo, like fromSecurityLogListResult. Compare
	 * fromAssetsResult, which reads a single AssetsInfo from an object.
	 */
	public ApiResult fromUserOtcWalletResult(String jsonResponse) {
		Gson gson = createGson();
		List<AssetsInfo> assets = new ArrayList<>();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONArray dataJson = json.getJSONArray("data");
					if(dataJson != null) {
						Type typeOfList = new TypeToken<List<AssetsInfo>>() {}.getType();
						assets = gson.fromJson(dataJson.toString(), typeOfList);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(assets);
		return this;
	}
	
	/**
	 * Reads a BeforeBindGoogleInfo from the data object.
	 */
	public ApiResult fromBeforeBindGoogleResult(String jsonResponse) {
		Gson gson = createGson();
		BeforeBindGoogleInfo info = new BeforeBindGoogleInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), BeforeBindGoogleInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a UserBonus from the data object.
	 */
	public ApiResult fromUserBonusResult(String jsonResponse) {
		Gson gson = createGson();
		UserBonus info = new UserBonus();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), UserBonus.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads one AccountFlowRecord, not a list of them.
	 */
	public ApiResult fromOtcTransferDetailsResult(String jsonResponse) {
		Gson gson = createGson();
		AccountFlowRecord info = new AccountFlowRecord();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), AccountFlowRecord.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a WalletLimitInfo, a type from the request package, from the data object.
	 */
	public ApiResult fromWithdrawCoinInfoResult(String jsonResponse) {
		Gson gson = createGson();
		WalletLimitInfo info = new WalletLimitInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), WalletLimitInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a paged BonusItem list through TransferHistoryData.
	 */
	public ApiResult fromOtcTransferHistoryResult(String jsonResponse) {
		Gson gson = createGson();
		TransferHistoryData data = new TransferHistoryData();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), TransferHistoryData.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a CapitalInfo from the data object.
	 */
	public ApiResult fromUserCapitalInfoResult(String jsonResponse) {
		Gson gson = createGson();
		CapitalInfo info = new CapitalInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					// As in the other readers, getJSONObject throws when data is not an object,
					// which sends control to the catch.
					JSONObject dataJson = json.getJSONObject("data");
					if(info != null) {
						info = gson.fromJson(dataJson.toString(), CapitalInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a paged CoinAddressItem list through WithdrawCoinAddressData.
	 */
	public ApiResult fromWithdrawCoinAddressListResult(String jsonResponse) {
		Gson gson = createGson();
		WithdrawCoinAddressData data = new WithdrawCoinAddressData();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), WithdrawCoinAddressData.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a UserSecurityInfo; fromUserSecurityResult below reads the separate UserSecurity type.
	 */
	public ApiResult fromUserSecurityInfoResult(String jsonResponse) {
		Gson gson = createGson();
		UserSecurityInfo info = new UserSecurityInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), UserSecurityInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a UserSecurity from the data object.
	 */
	public ApiResult fromUserSecurityResult(String jsonResponse) {
		Gson gson = createGson();
		UserSecurity info = new UserSecurity();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), UserSecurity.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads an AuthInfo from the data object.
	 */
	public ApiResult fromAuthenticationInfoResult(String jsonResponse) {
		Gson gson = createGson();
		AuthInfo info = new AuthInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), AuthInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a UserInfo from the data object.
	 */
	public ApiResult fromUserInfoResult(String jsonResponse) {
		Gson gson = createGson();
		UserInfo info = new UserInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), UserInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads one TradeOrder from the data object.
	 */
	public ApiResult fromCtOrderDetailsResult(String jsonResponse) {
		Gson gson = createGson();
		TradeOrder info = new TradeOrder();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), TradeOrder.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads one AssetsInfo from a data object. A data array would make getJSONObject throw,
	 * leaving the empty default.
	 */
	public ApiResult fromAssetsResult(String jsonResponse) {
		Gson gson = createGson();
		AssetsInfo info = new AssetsInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), AssetsInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads data as a string with org.json and no Gson step. The empty string is kept on a nonzero
	 * code or a missing data key.
	 */
	public ApiResult fromStringResult(String jsonResponse) {
		String str = "";
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					str = json.getString("data");
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(str);
		return this;
	}
	
	/**
	 * Reads data with org.json's getInt, which also accepts a numeric string. A stored 0 may be a
	 * real 0 or the default, kept when data is absent or the code is nonzero.
	 */
	public ApiResult fromIntegerResult(String jsonResponse) {
		int data = 0;
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					data = json.getInt("data");
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		// The int is boxed to Integer before the unchecked store.
		setData(data);
		return this;
	}
	
	/**
	 * Reads only code and message. data is left as it was, so it stays null on a fresh instance.
	 */
	public ApiResult fromDefaultResult(String jsonResponse) {
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		return this;
	}
	
	/**
	 * Uses org.json's getBoolean, which accepts true/false and the strings "true"/"false" in any
	 * case. Unlike BooleanAdapter, it throws on 1 or 0, which leaves false stored.
	 */
	public ApiResult fromBooleanResult(String jsonResponse) {
		Boolean data = false;
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					data = json.getBoolean("data");
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a CreditInfo from the data object.
	 */
	public ApiResult fromTradeCreditworthResult(String jsonResponse) {
		Gson gson = createGson();
		CreditInfo info = new CreditInfo();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						info = gson.fromJson(dataJson.toString(), CreditInfo.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(info);
		return this;
	}
	
	/**
	 * Reads a RateData from the data object.
	 */
	public ApiResult fromRateResult(String jsonResponse) {
		Gson gson = createGson();
		RateData data = new RateData();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						data = gson.fromJson(dataJson.toString(), RateData.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	/**
	 * Reads a CoinInfo2.
	 */
	public ApiResult fromRechargeCoinInfoResult(String jsonResponse) {
		Gson gson = createGson();
		CoinInfo2 data = new CoinInfo2();
		try {
			JSONObject json = new JSONObject(jsonResponse);
			setErrno(json.getInt("code"));
			setMessage(json.getString("message"));
			if (isOk()) {
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(dataJson != null) {
						// Same rule as the other readers: Gson sees the payload only after code 0,
						// and any failure keeps the empty CoinInfo2.
						data = gson.fromJson(dataJson.toString(), CoinInfo2.class);
					}
				} 
			}
		} catch (Exception e) {
			LogUtil.logException("CcApiResult", e);
		}
		setData(data);
		return this;
	}
	
	public int getErrno() {
		return errno;
	}
	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	/**
	 * 0 is the only success code. The -1 default and every nonzero server code make this false.
	 */
	public boolean isOk() {
		return getErrno() == 0;
	}

	/**
	 * Public, unlike the other setters, so code outside the class can overwrite the message after
	 * parsing.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Paging base for the payload classes below: count comes from the payload's count key, and
	 * each subclass adds a typed items list. It is private, but Gson still fills its field through
	 * the public subclasses, because reflection walks superclasses. Every subclass inherits
	 * Serializable.
	 */
	private class PageBase implements Serializable {
		private static final long serialVersionUID = -4957073507832794525L;
		private  int count;
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	
	public class CoinAmountData extends PageBase{
		/**
		 * The empty list is what the default object built by fromCoinAmountResult holds, so that
		 * method's failure and non-ok paths give callers an empty items list rather than null.
		 */
		private List<CoinAmountItem> items = new ArrayList<>();
		public List<CoinAmountItem> getItems() {
			return items;
		}

		public void setItems(List<CoinAmountItem> items) {
			this.items = items;
		}
	}
	
	public class CoinHistoryData extends PageBase{
		/**
		 * Holds the CoinTransaction rows for fromCoinHistoryResult; the default object starts with
		 * an empty list.
		 */
		private List<CoinTransaction> items = new ArrayList<>();
		public List<CoinTransaction> getItems() {
			return items;
		}

		public void setItems(List<CoinTransaction> items) {
			this.items = items;
		}
	}
	
	public class OtcAdsOrderData extends PageBase{
		/**
		 * Holds the OtcOrderSummary rows for fromOTCAdsListOrderResult.
		 */
		private List<OtcOrderSummary> items = new ArrayList<>();
		public List<OtcOrderSummary> getItems() {
			return items;
		}

		public void setItems(List<OtcOrderSummary> items) {
			this.items = items;
		}
	}
	
	public class OtcOrderListData extends PageBase{
		/**
		 * Holds the OrderItem rows for fromOtcOrderListResult.
		 */
		private List<OrderItem> items = new ArrayList<>();
		public List<OrderItem> getItems() {
			return items;
		}

		public void setItems(List<OrderItem> items) {
			this.items = items;
		}
	}
	
	public class OtcTitlesData extends PageBase{
		/**
		 * Holds the CoinInfo rows for fromOtcTitlesResult.
		 */
		private List<CoinInfo> items = new ArrayList<>();
		public List<CoinInfo> getItems() {
			return items;
		}

		public void setItems(List<CoinInfo> items) {
			this.items = items;
		}
	}
	
	public class CtHistoryData extends PageBase{
		/**
		 * Holds the BalanceRecord rows for fromCTHistoryResult.
		 */
		private List<BalanceRecord> items = new ArrayList<>();
		public List<BalanceRecord> getItems() {
			return items;
		}

		public void setItems(List<BalanceRecord> items) {
			this.items = items;
		}
	}
	
	public class TransferHistoryData extends PageBase{
		/**
		 * Holds the BonusItem rows for fromOtcTransferHistoryResult.
		 */
		private List<BonusItem> items = new ArrayList<>();
		public List<BonusItem> getItems() {
			return items;
		}

		public void setItems(List<BonusItem> items) {
			this.items = items;
		}
	}
	
	public class WithdrawCoinAddressData extends PageBase{
		/**
		 * Holds the CoinAddressItem rows for fromWithdrawCoinAddressListResult.
		 */
		private List<CoinAddressItem> items = new ArrayList<>();
		public List<CoinAddressItem> getItems() {
			return items;
		}

		public void setItems(List<CoinAddressItem> items) {
			this.items = items;
		}
	}
	
	/**
	 * Used only by Gson instances that createGson builds. The org.json paths, such as
	 * fromBooleanResult, bypass it.
	 */
	class BooleanAdapter implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {
		@Override
		public Boolean deserialize(JsonElement je, java.lang.reflect.Type type, JsonDeserializationContext jdc) {
			// A number is true unless it is 0, as serialize below writes 1 and 0. Gson reads a JSON
			// boolean as-is and a string with Boolean.parseBoolean, so "true" in any case is true.
			if (je.isJsonPrimitive() && je.getAsJsonPrimitive().isNumber()) {
				// getAsInt drops any fraction, so 0.5 reads as 0 and gives false, while 2 or -1
				// give true.
				return je.getAsInt() != 0;
			}
			// A string other than true or false, such as "yes", gives false rather than an error.
			// A JSON object or array makes getAsBoolean throw, and the calling from method catches
			// that.
			return je.getAsBoolean();
		}

		@Override
		public JsonElement serialize(Boolean src, java.lang.reflect.Type typeOfSrc,
				JsonSerializationContext context) {
			// Writes true as 1 and false as 0, which deserialize above reads back.
			return new JsonPrimitive(src?1:0);
		}
	}

}
