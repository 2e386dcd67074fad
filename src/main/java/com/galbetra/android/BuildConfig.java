package com.galbetra.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galbetra.android";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.0-alpha33";
  public static final int VERSION_CODE = 133;
  public static final String CS_DEVICE_FINGERPRINT_FP_SERVER = "content1.fingerprint.example";
  public static final String CS_DEVICE_FINGERPRINT_ORG_ID_PROD = "ORG_ID_PROD_PLACEHOLDER";
  public static final String CS_DEVICE_FINGERPRINT_ORG_ID_TEST = "ORG_ID_TEST_PLACEHOLDER";
  public static final String CS_MERCHANT_ID = "MERCHANT_ID_PLACEHOLDER";
  public static final String CS_MERCHANT_NAME = "cybersource";
  public static final String CS_NAMESPACE = "urn:schemas-cybersource-com:transaction-data-1.148";
  public static final String CS_PROD_ENDPOINT = "https://mobile.ic3.com:443/mpos/transactionProcessor/";
  public static final String CS_TEST_ENDPOINT = "https://mobiletest.ic3.com:443/mpos/transactionProcessor/";
  public static final String GALBETRA_EMAIL = "support@mail.example";
}
