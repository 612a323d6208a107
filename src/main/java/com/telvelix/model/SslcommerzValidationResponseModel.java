package com.telvelix.model;

import org.json.JSONObject;

/**
 * Holds one validation reply; every field is kept as the raw string from the JSON, with no numeric
 * or date parsing.
 */
public class SslcommerzValidationResponseModel {

	private String currencyAmount;
	private String tranId;
	private String verifySignSha2;
	private String currencyRate;
	private String cardIssuer;
	private String cardNo;
	private String cardBrand;
	private String valueD;
	private String currency;
	private String valueB;
	private String valueC;
	private String valId;
	private String verifySign;
	private String valueA;
	private String storeId;
	private String tranDate;
	private String amount;
	private String baseFair;
	private String cardIssuerCountry;
	private String bankTranId;
	private String verifyKey;
	private String cardType;
	private String cardIssuerCountryCode;
	private String riskTitle;
	private String riskLevel;
	private String currencyType;
	private String storeAmount;
	private String status;
	
	public SslcommerzValidationResponseModel() {
	}
	
	/**
	 * Each field is copied from the snake_case key of the same meaning; a missing key yields an
	 * empty string rather than null, so callers cannot tell absent from blank. A null jsonObject
	 * throws here.
	 */
	public SslcommerzValidationResponseModel(JSONObject jsonObject) {
		this.currencyAmount = get(jsonObject, "currency_amount");
		this.tranId = get(jsonObject, "tran_id");
		this.verifySignSha2 = get(jsonObject, "verify_sign_sha2");
		this.currencyRate = get(jsonObject, "currency_rate");
		this.cardIssuer = get(jsonObject, "card_issuer");
		this.cardNo = get(jsonObject, "card_no");
		this.cardBrand = get(jsonObject, "card_brand");
		this.valueD = get(jsonObject, "value_d");
		this.currency = get(jsonObject, "currency");
		this.valueB = get(jsonObject, "value_b");
		this.valueC = get(jsonObject, "value_c");
		this.valId = get(jsonObject, "val_id");
		this.verifySign = get(jsonObject, "verify_sign");
		this.valueA = get(jsonObject, "value_a");
		this.storeId = get(jsonObject, "store_id");
		this.tranDate = get(jsonObject, "tran_date");
		this.amount = get(jsonObject, "amount");
		this.baseFair = get(jsonObject, "base_fair");
		this.cardIssuerCountry = get(jsonObject, "card_issuer_country");
		this.bankTranId = get(jsonObject, "bank_tran_id");
		this.verifyKey = get(jsonObject, "verify_key");
		this.cardType = get(jsonObject, "card_type");
		this.cardIssuerCountryCode = get(jsonObject, "card_issuer_country_code");
		this.riskTitle = get(jsonObject, "risk_title");
		this.riskLevel = get(jsonObject, "risk_level");
		this.currencyType = get(jsonObject, "currency_type");
		this.storeAmount = get(jsonObject, "store_amount");
		this.status = get(jsonObject, "status");
	}
	
	/**
	 * optString returns "" for absent keys and converts non-string values such as numbers to their
	 * text.
	 */
	private String get(JSONObject json, String key) {
		return json.optString(key);
	}

	

	/**
	 * @return the currencyAmount
	 */
	public String getCurrencyAmount() {
		return currencyAmount;
	}

	/**
	 * @param currencyAmount the currencyAmount to set
	 */
	public void setCurrencyAmount(String currencyAmount) {
		this.currencyAmount = currencyAmount;
	}

	/**
	 * @return the tranId
	 */
	public String getTranId() {
		return tranId;
	}

	/**
	 * @param tranId the tranId to set
	 */
	public void setTranId(String tranId) {
		this.tranId = tranId;
	}

	/**
	 * @return the verifySignSha2
	 */
	public String getVerifySignSha2() {
		return verifySignSha2;
	}

	/**
	 * @param verifySignSha2 the verifySignSha2 to set
	 */
	public void setVerifySignSha2(String verifySignSha2) {
		this.verifySignSha2 = verifySignSha2;
	}

	/**
	 * @return the currencyRate
	 */
	public String getCurrencyRate() {
		return currencyRate;
	}

	/**
	 * @param currencyRate the currencyRate to set
	 */
	public void setCurrencyRate(String currencyRate) {
		this.currencyRate = currencyRate;
	}

	/**
	 * @return the cardIssuer
	 */
	public String getCardIssuer() {
		return cardIssuer;
	}

	/**
	 * @param cardIssuer the cardIssuer to set
	 */
	public void setCardIssuer(String cardIssuer) {
		this.cardIssuer = cardIssuer;
	}

	/**
	 * @return the cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}

	/**
	 * @param cardNo the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * @return the cardBrand
	 */
	public String getCardBrand() {
		return cardBrand;
	}

	/**
	 * @param cardBrand the cardBrand to set
	 */
	public void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	/**
	 * @return the valueD
	 */
	public String getValueD() {
		return valueD;
	}

	/**
	 * @param valueD the valueD to set
	 */
	public void setValueD(String valueD) {
		this.valueD = valueD;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * @return the valueB
	 */
	public String getValueB() {
		return valueB;
	}

	/**
	 * @param valueB the valueB to set
	 */
	public void setValueB(String valueB) {
		this.valueB = valueB;
	}

	/**
	 * @return the valueC
	 */
	public String getValueC() {
		return valueC;
	}

	/**
	 * @param valueC the valueC to set
	 */
	public void setValueC(String valueC) {
		this.valueC = valueC;
	}

	/**
	 * @return the valId
	 */
	public String getValId() {
		return valId;
	}

	/**
	 * @param valId the valId to set
	 */
	public void setValId(String valId) {
		this.valId = valId;
	}

	/**
	 * @return the verifySign
	 */
	public String getVerifySign() {
		return verifySign;
	}

	/**
	 * @param verifySign the verifySign to set
	 */
	public void setVerifySign(String verifySign) {
		this.verifySign = verifySign;
	}

	/**
	 * @return the valueA
	 */
	public String getValueA() {
		return valueA;
	}

	/**
	 * @param valueA the valueA to set
	 */
	public void setValueA(String valueA) {
		this.valueA = valueA;
	}

	/**
	 * @return the storeId
	 */
	public String getStoreId() {
		return storeId;
	}

	/**
	 * @param storeId the storeId to set
	 */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * @return the tranDate
	 */
	public String getTranDate() {
		return tranDate;
	}

	/**
	 * @param tranDate the tranDate to set
	 */
	public void setTranDate(String tranDate) {
		this.tranDate = tranDate;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @return the baseFair
	 */
	public String getBaseFair() {
		return baseFair;
	}

	/**
	 * @param baseFair the baseFair to set
	 */
	public void setBaseFair(String baseFair) {
		this.baseFair = baseFair;
	}

	/**
	 * @return the cardIssuerCountry
	 */
	public String getCardIssuerCountry() {
		return cardIssuerCountry;
	}

	/**
	 * @param cardIssuerCountry the cardIssuerCountry to set
	 */
	public void setCardIssuerCountry(String cardIssuerCountry) {
		this.cardIssuerCountry = cardIssuerCountry;
	}

	/**
	 * @return the bankTranId
	 */
	public String getBankTranId() {
		return bankTranId;
	}

	/**
	 * @param bankTranId the bankTranId to set
	 */
	public void setBankTranId(String bankTranId) {
		this.bankTranId = bankTranId;
	}

	/**
	 * @return the verifyKey
	 */
	public String getVerifyKey() {
		return verifyKey;
	}

	/**
	 * @param verifyKey the verifyKey to set
	 */
	public void setVerifyKey(String verifyKey) {
		this.verifyKey = verifyKey;
	}

	/**
	 * @return the cardType
	 */
	public String getCardType() {
		return cardType;
	}

	/**
	 * @param cardType the cardType to set
	 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * @return the cardIssuerCountryCode
	 */
	public String getCardIssuerCountryCode() {
		return cardIssuerCountryCode;
	}

	/**
	 * @param cardIssuerCountryCode the cardIssuerCountryCode to set
	 */
	public void setCardIssuerCountryCode(String cardIssuerCountryCode) {
		this.cardIssuerCountryCode = cardIssuerCountryCode;
	}

	/**
	 * @return the riskTitle
	 */
	public String getRiskTitle() {
		return riskTitle;
	}

	/**
	 * @param riskTitle the riskTitle to set
	 */
	public void setRiskTitle(String riskTitle) {
		this.riskTitle = riskTitle;
	}

	/**
	 * @return the riskLevel
	 */
	public String getRiskLevel() {
		return riskLevel;
	}

	/**
	 * @param riskLevel the riskLevel to set
	 */
	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}

	/**
	 * @return the currencyType
	 */
	public String getCurrencyType() {
		return currencyType;
	}

	/**
	 * @param currencyType the currencyType to set
	 */
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	/**
	 * @return the storeAmount
	 */
	public String getStoreAmount() {
		return storeAmount;
	}

	/**
	 * @param storeAmount the storeAmount to set
	 */
	public void setStoreAmount(String storeAmount) {
		this.storeAmount = storeAmount;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Prints only the transaction id, which is null when built with the empty constructor and ""
	 * when the key was absent.
	 */
	@Override
	public String toString() {
		return getTranId();
	}

}
