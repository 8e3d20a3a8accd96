/*
 * Collects string constants used as JSON keys and fixed values in wallet requests and responses,
 * so callers build and read messages with the exact spellings the other side expects. Most are key
 * names, grouped loosely by feature: send money, registration, cards, profile, currencies,
 * messages and payment checkout options. Others are values rather than keys, such as user types,
 * destination types, language and currency identifiers, OTP descriptions and source modes. Every
 * field is a String and none holds state.
 */
package com.ss.tarang.Mwallet.httputility;

/**
 * Fields of an interface are implicitly public, static and final, so members can be read as
 * JsonConstants.NAME or used unqualified by implementing classes.
 */
public interface JsonConstants {

    /**
     * Holds the same key text as ACCOUNT_NAME_TO_BANK, so either constant reads or writes the same
     * JSON field.
     */
    public static final String ACCOUNT_HOLDER_NAME = "accountHolderName";
    public static final String KEY_OTP_MODULE_NAME = "otpModuleName";
    public static final String KEY_REQUEST_FOR = "requestFor";
    public static final String KEY_PHONE_CODE = "phoneCode";
    public static final String KEY_PHONE_NUM = "phoneNumber";
    public static final String KEY_USER_TYPE = "userType";
    public static final String KEY_COUNTRY = "country";
    public static final String LABEL_SELF_CURRENCY = "selfcurrency";
    public static final String LABEL_OTHERS_CURRENCY = "otherscurrency";
    public static final String KEY_DESTINATION_TYPE = "destinationType";
    public static final String LABEL_DESTINATION_TYPE_LIST = "destinationTypeList";
    public static final String LABEL_CURRENCY_LIST = "currencyList";
    public static final String LABEL_DESTINATION_TYPE_NAME = "destinationTypeName";
    public static final String LABEL_DESTINATION_TYPE_ID = "destinationTypeId";
    public static final String LABEL_CURRENCY_NAME = "currencyName";
    public static final String LABEL_CURRENCY_CODE = "currencyCode";
    public static final String LABEL_CURRENCY_ID = "currencyId";
    public static final String LABEL_CURRENCY = "currency";
    /**
     * JSON key lookup is case-sensitive, so keys that start in uppercase, like this one and the
     * Response keys below, must keep their exact case.
     */
    public static final String LABEL_REQUESTED_DATA = "RequestedData";
    public static final String LABEL_NAME = "name";
    public static final String LABEL_FROM_WALLET = "fromWallet";
    public static final String LABEL_TO_WALLET = "towallet";
    public static final String LABEL_DISPLAY_DEDUCTION = "displaydeduction";
    public static final String LABEL_DISPLAY_PAYEE_BALANCE = "displayPayeeBalance";
    public static final String LABEL_DISPLAY_AMOUNT = "displayamount";
    public static final String LABEL_REQUESTED_CURRENCY = "requestedCurrency";
    public static final String LABEL_REQUESTED_CURRENCY_CODE = "requestedCurrencyCode";
    /**
     * WalletHttpRequest builds its fallback error reply with this key, LABEL_RESPONSE_MSG and
     * LABEL_RESPONSE_TYPE, giving ResponseCode '500' and ResponseType '02', so code that reads
     * these three keys also sees a failed connection as an ordinary error response.
     */
    public static final String LABEL_RESPONSE_CODE = "ResponseCode";
    public static final String LABEL_RESPONSE_MSG = "ResponseMessage";
    public static final String LABEL_REQUESTED_AMOUNT_ID = "requestedAmountId";
    public static final String LABEL_RESPONSE_TYPE = "ResponseType";
    public static final String LABEL_ACTUAL_AMOUNT_DISP = "actualAmountDisp";
    public static final String LABEL_AMOUNT_STRING = "amountString";
    /**
     * Differs from LABEL_TXN_C_ID only in the case of one letter, so the two constants match
     * different JSON keys.
     */
    public static final String LABEL_TXN_ID = "transactionid";
    public static final String LABEL_BALANCE_STATUS = "balancestatus";
    public static final String LABEL_TAX_FEE = "taxfee";
    public static final String LABEL_TXN_DATE = "transactionDate";
    public static final String LABEL_UPDATED_DATE = "updateddate";
    public static final String LABEL_TXN_TYPE = "transactiontype";
    public static final String LABEL_TXN_TYPE_NAME = "transactionTypeName";
    public static final String LABEL_TXN_C_ID = "transactionId";
    public static final String LABEL_DEFAULT_CURRENCY = "defaultCurrency";
    //Registration Start-----------------------------------------------
    public static final String EMAIL = "email";
    public static final String DOB = "dateOfBirth";
    public static final String DEFAULT_ACCOUNT = "defaultAccount";

    //Registration End
    public static final String ANSWER = "answer";
    public static final String IFSCE_CODE_TO_BANK = "ifscCode";
    public static final String ACCOUNT_NUMBER_TO_BANK = "accountNumber";
    public static final String ACCOUNT_NAME_TO_BANK = "accountHolderName";

    public static final String STATUS = "status";

    public static final String CARD_NUMBER = "cardNumber";
    public static final String CARD_EXPIRY_YEAR = "expireDateYear";
    public static final String CARD_EXPIRY_MONTH = "expireDateMonth";
    public static final String CARD_CVV = "cvv";
    public static final String CARD_SAVE_CARD = "saveCard";
    public static final String CARD_EXPIRY_DATE = "cardExpairyDate";
    public static final String CARD_NAME = "cardName";
    public static final String CARD_BIN = "cardBin";
    public static final String AMOUNT = "amount";
    public static final String ORDER_ID = "orderId";

    /**
     * Two pairs of OTP description texts exist: OTP_FOR_REG and OTP_FOR_PAYMENT here, and
     * VALUE_OTP_FOR_REG and VALUE_OTP_FOR_SEND_MONEY further down, each with different wording, so
     * the text sent depends on which constant the caller picks.
     */
    public static final String OTP_FOR_REG = "OTP for registration";
    public static final String OTP_FOR_PAYMENT = "OTP for Payment";

    public static final String EMAIL_ID = "emailId";
    public static final String KEY_LANGUAGE_ID = "languageId";
    /**
     * These are values rather than keys: the literals travel as field contents, so their exact
     * text, not the constant name, is what the receiving side sees.
     */
    public static final String VALUE_SEND_MONEY = "SendMoney";
    public static final String VALUE_PAYMENT = "Payment";
    public static final String VALUE_REG = "Registration";
    public static final String VALUE_REG_FLOW_ONE = "REGFLOW1";
    public static final String VALUE_REG_FLOW_TWO = "REGFLOW2";
    public static final String SUBJECT = "subject";
    public static final String HINT_QUES_ID = "hintQuestionId";
    public static final String M_PIN = "mPin";
    public static final String KEY_NEW_MPIN = "newMPin";
    public static final String KEY_IS_NEW_MPIN = "isNewMPIN";
    public static final String AUTH_ID = "authId";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String PROFILE_COMPLETE = "profileComplet";
    public static final String P_TITLE = "ptitle";
    public static final String STATE = "state";
    public static final String CITY = "city";
    public static final String COUNTRY_NAME = "countryName";
    public static final String COUNTRY_ID = "countryId";
    public static final String IS_SAME_PROF_ADDRESS = "isSameAsProfileAddress";
    public static final String ADDRESS_ONE = "addrOne";
    public static final String ADDRESS_TWO = "addrTwo";
    public static final String LAST_LOGIN = "lastLogin";
    public static final String EMAIL_id = "emailid";
    public static final String STATUS_NAME = "statusName";
    /**
     * ID and CARD_ID share the text id, so a lookup by either returns the same field.
     */
    public static final String ID = "id";
    public static final String VALUE_PHONE_CODE_IND = "91";
    /**
     * User type values M and C are single letters, and a String.equals check against them is
     * case-sensitive.
     */
    public static final String VALUE_USER_TYPE_MERCHANT = "M";
    public static final String CONTACT_RAZORPAY = "contact";

    public static final String VALUE_USER_TYPE_CUSTOMER = "C";

    //Maintains Destination Types in Send Money
                // Customer List
                public static final String VALUE_DESTINATION_TYPE_CUSTOMER = "1";
                public static final String recieverPhoneNo_Merchant = "5550100100";
                // Merchant List
                public static final String VALUE_DESTINATION_TYPE_MERCHANT = "2";
                public static final String destinationType_Merchant = "2";
                // Bank List
                public static final String destinationType_bank = "3";

            public static final String LABEL_IMEI_NUMBER = "imeiNumber";
            public static final String LABEL_MSISDN_NUMBER = "msisdnNumber";
            public static final String LABEL_TO_MOBILE = "to_mobile";

            /**
             * SOURCE_MODE_LABEL and SOURCE_NAME_LABEL are keys, while the three uppercase literals
             * that follow are values.
             */
            public static final String SOURCE_MODE_LABEL = "sourceMode";
            public static final String SOURCE_NAME_LABEL = "sourceName";

            public static final String SOURCE_ADD_CARD = "CARD";
            public static final String SOURCE_MODE_WALLET = "WALLET";
            public static final String SOURCE_MODE_NET_BANKING = "NETBANKING";


            public static final String ACCOUNT_ID = "accountId";
            public static final String CARD_TYPE = "cardType";
            public static final String CARD_NUMBER_DISPLAY = "cardNumberDisplay";
            public static final String CARD_TYPE_ID = "cardTypeId";
            public static final String CARD_TYPE_NAME = "cardTypeName";
            public static final String CARD_ID = "id";
            public static final String DELETED_STATUS = "deletedStatus";




    public static final String PREFILL_RAZORPAY = "prefill" ;

    public static final String THEME_RAZORPAY = "theme" ;

    /**
     * Like the currency identifiers below, this numeric identifier is kept as a string.
     */
    public static final String VALUE_LANGUAGE_ENGLISH = "1";
    public static final String ACCOUNT_TYPE = "atype";
    public static final String OTP = "OTP";
    public static final String CUSTOMER_NUMBER = "customerNumber";
    public static final String VALUE_OTP_FOR_REG = "OTP for Registrataion";
    public static final String VALUE_OTP_FOR_SEND_MONEY = "OTP for Send money";
    public static final String QUESTION = "question";
    public static final String HINT_QUES_NAME = "hintQuestionName";
    public static final String DEFAULT_VALUE = "defaultValue";
    public static final String MESSAGE = "message";
    public static final String COUNTRIES = "countries";
    public static final String LABEL_STATE_NAME = "stateName";
    public static final String LABEL_STATES = "states";
    public static final String LABEL_STATE_ID = "stateId";
    public static final String LABEL_TITLES = "titles";
    public static final String LABEL_TITLE_NAME = "titleName";
    public static final String LABEL_TITLE_ID = "titleId";
    public static final String RECEIVER_PHONE_NUM = "recieverPhoneNo";
    /**
     * FAQ_QUESTION and FAQ_ANSWER repeat the text of QUESTION and ANSWER, so they read the same
     * keys.
     */
    public static final String FAQ_QUESTION = "question";
    public static final String TYPE_OF_REQUEST = "typeOfRequest";
    public static final String QUERY_TYPE = "queryType";
    public static final String FAQ_ANSWER = "answer";

    /**
     * CURRENCY_USD and VALUE_CURRENCY_INR both hold 1, so a value alone cannot tell which constant
     * produced it; CURRENCY_JPY and CURRENCY_THB follow as 2 and 3.
     */
    public static final String CURRENCY_USD = "1";

    public static final String VALUE_ADD_MONEY_DESCRIPTION_RAZORPAY = "Add Money";
    public static final String CURRENCY_JPY = "2";
    public static final String CURRENCY_THB = "3";

    public static final String VALUE_CURRENCY_INR = "1";
    /**
     * Repeats the text of LABEL_NAME, so both constants read the same name key.
     */
    public static final String COUNTRY_LIST_NAME = "name";

    /**
     * Lowercase-named copies of HttpsConstants.GET and POST with identical text, so values from
     * either set compare equal.
     */
    public static final String get = "GET";
    public static final String post = "POST";
    public static final String MESSAGE_DATE = "messageDate";
    public static final String LABEL_MESSAGE_LIST = "messageList";

    public static final String TOTAL_BALANCE = "totalBalance";
    public static final String DEDUCTIONS = "deductions";
    public static final String REQUESTED_AMOUNT = "requestedAmount";
    public static final String TOTAL_AMOUNT_FEE_TAX = "totalAmountFeeTax";
    public static final String REMARKS = "remarks";
    public static final String LABEL_POSTAL_CODE = "postalCode";

    /**
     * Currency code text INR, which is separate from VALUE_CURRENCY_INR, whose value is 1.
     */
    public static final String LABEL_CURRENCY_INR = "INR";

    public static final String LABEL_DESCRIPTION_RAZORPAY = "description";
}
